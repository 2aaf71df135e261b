package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Screen-effect mixin: removes the in-block and fire overlays.
 */
@Mixin(ScreenEffectRenderer.class)
public abstract class MixinScreenEffectRenderer {
    @Inject(method = "renderTex", at = @At("HEAD"), cancellable = true)
    private void ventura$noBlockEffect(BlockState state, PoseStack poseStack, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.BLOCK_EFFECT)) {
            ci.cancel();
        }
    }

    @Inject(method = "renderFire", at = @At("HEAD"), cancellable = true)
    private void ventura$noFireEffect(PoseStack poseStack, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.FIRE_EFFECT)) {
            ci.cancel();
        }
    }
}
