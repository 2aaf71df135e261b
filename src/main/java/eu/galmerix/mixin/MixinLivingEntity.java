package eu.galmerix.mixin;

import dalrevio.event.ElytraVelocityEvent;
import dalrevio.event.JumpEvent;
import dalrevio.event.YawEvent;
import dalrevio.module.render.AnimationsModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * LivingEntity mixin: swing duration slowdown, head and body rotation, jump yaw,
 * gliding rotation and the ElytraVelocity event.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity {

    @Shadow
    public float yBodyRot;

    @Shadow
    protected abstract float getMaxHeadRotationRelativeToBody();

    @Inject(method = "getCurrentSwingDuration", at = @At("RETURN"), cancellable = true)
    private void ventura$onSwingDuration(CallbackInfoReturnable<Integer> cir) {
        if ((Object) this != Minecraft.getInstance().player) {
            return;
        }
        var moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            return;
        }
        var mod = moduleManager.getModule(AnimationsModule.class);
        if (mod instanceof AnimationsModule animations && animations.isEnabled()) {
            float slowdown = AnimationsModule.swingSlowdown.getValue().floatValue();
            if (!Float.isFinite(slowdown) || slowdown <= 1f) {
                return;
            }

            var multiplied = cir.getReturnValueI() * Math.min(slowdown, 10.0F);

            cir.setReturnValue(Math.max(1, Math.round(multiplied)));
        }
    }

    @Inject(method = "tickHeadTurn", at = @At("HEAD"), cancellable = true)
    private void ventura$onTurnHead(float bodyRotation, CallbackInfo ci) {
        final Rotation effectiveRotation = RotationManager.effectiveRotation;
        if (effectiveRotation == null || RotationManager.activeRotation == null) return;

        if ((Object) this != Minecraft.getInstance().player) {
            return;
        }

        final float wrappedDegrees = Mth.wrapDegrees(bodyRotation - this.yBodyRot);
        this.yBodyRot = this.yBodyRot + (wrappedDegrees * 0.3F);
        float headDelta = Mth.wrapDegrees(effectiveRotation.yaw() - this.yBodyRot);
        float maxRelative = this.getMaxHeadRotationRelativeToBody();
        if (Math.abs(headDelta) > maxRelative) {
            this.yBodyRot = this.yBodyRot + (headDelta - Mth.sign(headDelta) * maxRelative);
        }

        ci.cancel();
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"))
    private float ventura$onTickYaw(LivingEntity instance) {
        Rotation effectiveRotation = RotationManager.effectiveRotation;
        if (effectiveRotation == null || RotationManager.activeRotation == null) return instance.getYRot();

        if ((Object) this != Minecraft.getInstance().player) {
            return instance.getYRot();
        }

        return effectiveRotation.yaw();
    }

    @Inject(method = "jumpFromGround", at = @At("HEAD"))
    private void ventura$onJump(CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus != null && (Object) this == Minecraft.getInstance().player) {
            eventBus.emit(new JumpEvent());
        }
    }

    @Redirect(method = "jumpFromGround", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"))
    private float ventura$onJumpYaw(LivingEntity instance) {
        final float yaw = instance.getYRot();
        if ((Object) this != Minecraft.getInstance().player) {
            return yaw;
        }

        final EventBus eventBus = EventBus.getInstance();
        if (eventBus == null) {
            return yaw;
        }

        final YawEvent yawEvent = new YawEvent(yaw);
        eventBus.emit(yawEvent);
        return yawEvent.getYaw();
    }

    @Redirect(method = "updateFallFlyingMovement", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getXRot()F"))
    private float ventura$onGlidingPitch(LivingEntity instance) {
        final Rotation effectiveRotation = RotationManager.effectiveRotation;
        if (effectiveRotation == null || RotationManager.activeRotation == null) return instance.getXRot();

        if ((Object) this != Minecraft.getInstance().player) {
            return instance.getXRot();
        }

        return effectiveRotation.pitch();
    }

    @Redirect(method = "updateFallFlyingMovement", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getLookAngle()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 ventura$onGlidingRotation(LivingEntity instance) {
        final Rotation effectiveRotation = RotationManager.effectiveRotation;
        if (effectiveRotation == null || RotationManager.activeRotation == null) return instance.getLookAngle();

        if ((Object) this != Minecraft.getInstance().player) {
            return instance.getLookAngle();
        }

        return effectiveRotation.getRotationVec();
    }

    @Inject(method = "updateFallFlyingMovement", at = @At("RETURN"), cancellable = true)
    private void ventura$onElytraVelocity(Vec3 movementInput, CallbackInfoReturnable<Vec3> cir) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus == null) {
            return;
        }

        if ((Object) this != Minecraft.getInstance().player) {
            return;
        }

        final ElytraVelocityEvent elytraVelocityEvent = new ElytraVelocityEvent(((LivingEntity)(Object)this), cir.getReturnValue());
        eventBus.emit(elytraVelocityEvent);
        cir.setReturnValue(elytraVelocityEvent.getVelocity());
    }
}
