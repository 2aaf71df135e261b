package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Armour-layer mixin: removes the armour of players and mobs.
 */
@Mixin(HumanoidArmorLayer.class)
public abstract class MixinHumanoidArmorLayer {
    @Inject(method = "submit", at = @At("HEAD"), cancellable = true)
    private void ventura$noArmor(CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.NO_ARMOR)) {
            ci.cancel();
        }
    }
}
