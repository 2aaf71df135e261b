package eu.galmerix.mixin;

import dalrevio.module.combat.KeepSprintModule;
import dalrevio.module.combat.ReachModule;
import dalrevio.module.movement.SafeWalkModule;
import dalrevio.service.ModuleManager;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class MixinPlayerEntity {

    @Unique private Vec3 ventura$motionBeforeAttack = null;
    @Unique private boolean ventura$sprintBeforeAttack = false;

    @Inject(method = "attack", at = @At("HEAD"))
    private void ventura$beforeAttack(Entity target, CallbackInfo ci) {
        ventura$motionBeforeAttack = null;

        if (((Object) this instanceof LocalPlayer)
                && KeepSprintModule.isActive()) {
            LocalPlayer self = (LocalPlayer)(Object) this;
            ventura$motionBeforeAttack = self.getDeltaMovement();
            ventura$sprintBeforeAttack = self.isSprinting();
        }
    }

    @Inject(method = "attack", at = @At("RETURN"))
    private void ventura$afterAttack(Entity target, CallbackInfo ci) {
        if (ventura$motionBeforeAttack == null) return;

        if ((Object) this instanceof LocalPlayer) {
            LocalPlayer self = (LocalPlayer)(Object) this;
            Vec3 motionAfter = self.getDeltaMovement();

            if (motionAfter.x != ventura$motionBeforeAttack.x
                    || motionAfter.z != ventura$motionBeforeAttack.z) {
                double keepSprintPercent = KeepSprintModule.getMotionPercent() / 100.0;
                self.setDeltaMovement(
                        ventura$motionBeforeAttack.x * keepSprintPercent,
                        motionAfter.y,
                        ventura$motionBeforeAttack.z * keepSprintPercent
                );
            }

            if (ventura$sprintBeforeAttack && !self.isSprinting())
                self.setSprinting(true);

            ventura$motionBeforeAttack = null;
        }
    }

    @Inject(method = "isStayingOnGroundSurface", at = @At("RETURN"), cancellable = true)
    private void ventura$onClipAtLedge(CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(cir.getReturnValue())) return;

        ModuleManager mm = ModuleManager.getInstance();
        if (mm != null && mm.getModule(SafeWalkModule.class) instanceof SafeWalkModule safe
                && safe.isEnabled()) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "entityInteractionRange", at = @At("RETURN"), cancellable = true)
    private void ventura$extendEntityReach(CallbackInfoReturnable<Double> cir) {
        double extra = ventura$extraReach();
        if (extra > 0) cir.setReturnValue(cir.getReturnValueD() + extra);
    }

    @Inject(method = "blockInteractionRange", at = @At("RETURN"), cancellable = true)
    private void ventura$extendBlockReach(CallbackInfoReturnable<Double> cir) {
        double extra = ventura$extraReach();
        if (extra > 0) cir.setReturnValue(cir.getReturnValueD() + extra);
    }

    @Unique
    private double ventura$extraReach() {
        return ((Object) this instanceof LocalPlayer) ? ReachModule.getExtraReach() : 0;
    }

}
