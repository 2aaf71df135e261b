package eu.galmerix.mixin;

import dalrevio.event.VelocityRotationEvent;
import dalrevio.service.EventBus;
import dalrevio.world.ProjectileShooterAccess;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Exposes the entity a firework rocket is attached to as its shooter.
 */
@Mixin(FireworkRocketEntity.class)
public abstract class MixinFireworkEntity implements ProjectileShooterAccess {
    @Shadow
    private LivingEntity attachedToEntity;

    @Override
    public LivingEntity getAttachedEntity() {
        return this.attachedToEntity;
    }

    // Lets listeners steer the rocket's boost of the local player's elytra
    // flight: the motion goes halfway to the look at the event's yaw, scaled by
    // its speed on each axis.
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;setDeltaMovement(Lnet/minecraft/world/phys/Vec3;)V"))
    private void ventura$onFireworkBoost(LivingEntity entity, Vec3 boosted) {
        EventBus bus = EventBus.getInstance();
        if (bus == null || entity != Minecraft.getInstance().player) {
            entity.setDeltaMovement(boosted);
            return;
        }

        Rotation silent = RotationManager.activeRotation != null ? RotationManager.effectiveRotation : null;
        VelocityRotationEvent event = new VelocityRotationEvent();
        event.yaw = silent != null ? silent.yaw() : entity.getYRot();
        bus.emit(event);

        Vec3 look = Vec3.directionFromRotation(silent != null ? silent.pitch() : entity.getXRot(), event.yaw);
        Vec3 motion = entity.getDeltaMovement();
        entity.setDeltaMovement(motion.add(
                (look.x * event.speedx - motion.x) * 0.5,
                (look.y * event.speedy - motion.y) * 0.5,
                (look.z * event.speedz - motion.z) * 0.5
        ));
    }
}
