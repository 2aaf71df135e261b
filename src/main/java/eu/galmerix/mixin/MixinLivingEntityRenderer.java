package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Living-entity-renderer mixin: draws invisible entities anyway.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class MixinLivingEntityRenderer {
    @Inject(method = "isBodyVisible", at = @At("HEAD"), cancellable = true)
    private void ventura$showInvisible(LivingEntityRenderState state, CallbackInfoReturnable<Boolean> cir) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.ENTITY_INVISIBLE)) {
            cir.setReturnValue(true);
        }
    }
}
