package eu.galmerix.mixin;

import dalrevio.module.render.NametagsModule;
import dalrevio.module.render.NametagsOldModule;
import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entity-renderer mixin: strips vanilla nametags and removes shadows.
 */
@Mixin(EntityRenderer.class)
public abstract class MixinEntityRenderer<T extends Entity, S extends EntityRenderState> {

    @Inject(method = "createRenderState(Lnet/minecraft/world/entity/Entity;F)Lnet/minecraft/client/renderer/entity/state/EntityRenderState;", at = @At("TAIL"))
    private void ventura$stripVanillaLabel(T entity, float tickDelta, CallbackInfoReturnable<S> cir) {
        S renderState = cir.getReturnValue();
        if (renderState != null) {
            if (!NametagsModule.isEntityTypeIgnored(entity.getType())) {
                renderState.nameTag = null;
            }
            if (!NametagsOldModule.isIgnoredEntityType(entity.getType())) {
                renderState.nameTag = null;
            }
        }
    }

    @Inject(method = "getShadowStrength", at = @At("HEAD"), cancellable = true)
    private void ventura$noShadows(S entityRenderState, CallbackInfoReturnable<Float> cir) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.SHADOWS)) {
            cir.setReturnValue(0f);
        }
    }
}
