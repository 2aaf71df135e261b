package eu.galmerix.mixin;

import dalrevio.world.ProjectileShooterAccess;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Exposes the entity a firework rocket is attached to as its shooter.
 */
@Mixin(FireworkRocketEntity.class)
public abstract class MixinFireworkEntity implements ProjectileShooterAccess {
    @Shadow
    private LivingEntity attachedToEntity;

    @Override
    public LivingEntity getTecnessShooter() {
        return this.attachedToEntity;
    }
}
