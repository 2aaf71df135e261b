package eu.galmerix.mixin;

import dalrevio.event.EntityMoveEvent;
import dalrevio.event.MovementVelocityEvent;
import dalrevio.event.PreMoveEvent;
import dalrevio.module.combat.HitBoxModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.world.EntityResolverAccess;
import dalrevio.world.ResolverPosition;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entity mixin: tracks server positions, emits movement events for the local
 * player, applies the active rotation to the view vector and enlarges hitboxes.
 */
@Mixin(Entity.class)
public abstract class MixinEntity implements EntityResolverAccess {

    @Unique
    private Vec3 ventura$resolvedPos = Vec3.ZERO;
    @Unique
    private double ventura$prevServerX;
    @Unique
    private double ventura$prevServerY;
    @Unique
    private double ventura$prevServerZ;
    @Unique
    private final List<ResolverPosition> ventura$positionHistory = new ArrayList<>();

    @Shadow
    private AABB bb;

    @Shadow
    protected static Vec3 getInputVector(Vec3 movementInput, float speed, float yaw) {
        throw new AssertionError();
    }

    @Override
    public Vec3 getServerPos() {
        return ventura$resolvedPos == null ? ((Entity) (Object) this).position() : ventura$resolvedPos;
    }

    @Override
    public double getPrevServerX() {
        return ventura$prevServerX;
    }

    @Override
    public double getPrevServerY() {
        return ventura$prevServerY;
    }

    @Override
    public double getPrevServerZ() {
        return ventura$prevServerZ;
    }

    @Override
    public List<ResolverPosition> getPositionHistory() {
        return ventura$positionHistory;
    }

    @Inject(method = "lerpPositionAndRotationStep", at = @At("HEAD"))
    private void ventura$onUpdateTrackedPosition(int interpolationSteps, double x, double y, double z, double yaw, double pitch, CallbackInfo ci) {
        Vec3 target = new Vec3(x, y, z);
        // Every interpolation step repeats the server's target; only a new one moves the previous position.
        if (!target.equals(ventura$resolvedPos)) {
            ventura$prevServerX = ventura$resolvedPos.x;
            ventura$prevServerY = ventura$resolvedPos.y;
            ventura$prevServerZ = ventura$resolvedPos.z;
            ventura$resolvedPos = target;
        }

        ventura$positionHistory.add(new ResolverPosition(x, y, z));

        ventura$positionHistory.removeIf(ResolverPosition::tickAndCheckExpired);
    }

    @Redirect(method = "moveRelative", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;getInputVector(Lnet/minecraft/world/phys/Vec3;FF)Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 ventura$onUpdateVelocity(final Vec3 movementInput, final float speed, final float yaw) {
        final Vec3 vec3d = getInputVector(movementInput, speed, yaw);
        if ((Object) this != Minecraft.getInstance().player) {
            return vec3d;
        }

        final EventBus eventBus = EventBus.getInstance();
        if (eventBus == null) {
            return vec3d;
        }

        final MovementVelocityEvent movementVelocityEvent = new MovementVelocityEvent(movementInput, vec3d, speed, yaw);
        eventBus.emit(movementVelocityEvent);
        return movementVelocityEvent.getVelocity();
    }

    @Redirect(method = "move", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;maybeBackOffFromEdge(Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/entity/MoverType;)Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 ventura$onMoveVector(Entity instance, Vec3 movement, MoverType type) {
        movement = ((MixinEntityAccessor) instance).ventura$backOffFromEdge(movement, type);

        if ((Object) this != Minecraft.getInstance().player) {
            return movement;
        }

        final EventBus eventBus = EventBus.getInstance();
        if (eventBus == null) {
            return movement;
        }

        final EntityMoveEvent entityMoveEvent = new EntityMoveEvent((Entity) (Object) this, movement);
        eventBus.emit(entityMoveEvent);
        return entityMoveEvent.getMovement();
    }

    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void ventura$onMove(MoverType movementType, Vec3 movement, CallbackInfo ci) {
        if ((Object) this == Minecraft.getInstance().player) {
            final EventBus eventBus = EventBus.getInstance();
            if (eventBus == null) {
                return;
            }

            final PreMoveEvent preMoveEvent = new PreMoveEvent();
            eventBus.emit(preMoveEvent);
            if (preMoveEvent.isCancelled()) {
                ci.cancel();
            }
        }
    }

    @Redirect(method = "getViewVector", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;getViewYRot(F)F"))
    private float ventura$onRotationVecYaw(Entity entity, float tickDelta) {
        Rotation serverRotation = RotationManager.activeRotation;
        Rotation previousServerRotation = RotationManager.previousActiveRotation;

        if (serverRotation == null || previousServerRotation == null) return entity.getViewYRot(tickDelta);

        if ((Object) this == Minecraft.getInstance().player) {
            return Mth.lerp(tickDelta, previousServerRotation.yaw(), serverRotation.yaw());
        }

        return entity.getViewYRot(tickDelta);
    }

    @Redirect(method = "getViewVector", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;getViewXRot(F)F"))
    private float ventura$onRotationVecPitch(Entity entity, float tickDelta) {
        Rotation serverRotation = RotationManager.activeRotation;
        Rotation previousServerRotation = RotationManager.previousActiveRotation;

        if (serverRotation == null || previousServerRotation == null) return entity.getViewXRot(tickDelta);

        if ((Object) this == Minecraft.getInstance().player) {
            return Mth.lerp(tickDelta, previousServerRotation.pitch(), serverRotation.pitch());
        }

        return entity.getViewXRot(tickDelta);
    }

    @Inject(method = "getBoundingBox", at = @At("HEAD"), cancellable = true)
    private void ventura$onGetBoundingBox(CallbackInfoReturnable<AABB> info) {
        var mc = Minecraft.getInstance();
        Entity self = (Entity) (Object) this;

        if (self.level().isClientSide() && mc.player != null && self != mc.player) {
            var moduleManager = ModuleManager.getInstance();
            if (moduleManager == null) {
                return;
            }

            var mod = moduleManager.getModule(HitBoxModule.class);

            if (mod instanceof HitBoxModule hitBox && hitBox.isEnabled()) {
                double addX = HitBoxModule.XZAdd.getValue().doubleValue() / 2;
                double addY = HitBoxModule.y.getValue().doubleValue() / 2;

                var currentAABB = bb;

                info.setReturnValue(new AABB(
                        currentAABB.minX - addX,
                        currentAABB.minY - addY,
                        currentAABB.minZ - addX,
                        currentAABB.maxX + addX,
                        currentAABB.maxY + addY,
                        currentAABB.maxZ + addX
                ));
            }
        }
    }
}
