// Stand-in for Minecraft's BlockItem (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** An item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }
}
