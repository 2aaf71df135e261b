// Stand-in for Minecraft's ModelBlockRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Tesselates block models into quads; the stand-in only counts the blocks handed in and reads the shade their faces would get. */
public class ModelBlockRenderer {
    private int blocksTesselated;
    private float shadeBrightness;

    public void tesselateBlock(BlockQuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos,
            BlockState state, BlockStateModel model, long seed) {
        this.blocksTesselated++;
        this.shadeBrightness = state.getShadeBrightness(level, pos);
    }

    public int getBlocksTesselated() {
        return this.blocksTesselated;
    }
}
