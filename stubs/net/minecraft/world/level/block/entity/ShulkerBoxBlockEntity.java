// Stand-in for Minecraft's ShulkerBoxBlockEntity (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A shulker box's block entity with its lid progress. */
public class ShulkerBoxBlockEntity extends BlockEntity {
    private float progress;
    private float progressOld;

    public ShulkerBoxBlockEntity(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    /** The lid's opening between 0 (shut) and 1 (open), blended over the partial tick. */
    public float getProgress(float partialTick) {
        return progressOld + (progress - progressOld) * partialTick;
    }

    public void setProgress(float progress) {
        this.progressOld = this.progress;
        this.progress = progress;
    }
}
