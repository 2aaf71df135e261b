// Stand-in for Minecraft's BlockEntityRenderDispatcher (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    /** The render state of the block entity for this frame; null when it is not drawn. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> S tryExtractRenderState(E blockEntity, float partialTicks,
            ModelFeatureRenderer.CrumblingOverlay breakProgress, boolean isGloballyRendered) {
        BlockEntityRenderState state = new BlockEntityRenderState();
        state.blockPos = blockEntity.getBlockPos();
        state.breakProgress = breakProgress;
        return (S) state;
    }
}
