package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sign mixin: removes the text on signs.
 */
@Mixin(SignRenderer.class)
public abstract class MixinSignRenderer {
    @Inject(method = "renderSignText", at = @At("HEAD"), cancellable = true)
    private void ventura$noSignContent(BlockPos pos, Component text, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.SIGN_CONTENT)) {
            ci.cancel();
        }
    }
}
