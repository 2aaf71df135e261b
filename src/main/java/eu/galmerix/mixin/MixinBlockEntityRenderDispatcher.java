/*
 * Lets EventBus listeners hide individual block entities from rendering. Before vanilla extracts a
 * render state, a BlockEntityRenderEvent for the block entity is emitted; if a listener marks it
 * hidden, the method returns null at once and vanilla extraction never runs. Otherwise, or with no
 * bus, extraction proceeds normally.
 */
package eu.galmerix.mixin;

import dalrevio.event.BlockEntityRenderEvent;
import dalrevio.service.EventBus;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockEntityRenderDispatcher.class)
public class MixinBlockEntityRenderDispatcher {

    @Inject(method = "tryExtractRenderState", at = @At("HEAD"), cancellable = true)
    private <E extends BlockEntity, S extends BlockEntityRenderState> void ventura$onExtractBlockEntity(E blockEntity, float partialTicks, ModelFeatureRenderer.CrumblingOverlay breakProgress, boolean isGloballyRendered, CallbackInfoReturnable<S> cir) {
        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            BlockEntityRenderEvent event = new BlockEntityRenderEvent(blockEntity);
            eventBus.emit(event);
            // Setting the return value on a cancellable HEAD injection skips the rest of the
            // vanilla method.
            if (event.isHidden()) cir.setReturnValue(null);
        }
    }
}
