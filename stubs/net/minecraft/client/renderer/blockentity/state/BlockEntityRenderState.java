// Stand-in for Minecraft's BlockEntityRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;

/** What one block entity looks like in one frame. */
public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;
}
