// Stand-in for Minecraft's BlockColors (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/** Tint colours per block; blocks without one are not tinted (-1). */
public class BlockColors {
    private final Map<Block, Integer> colors = new HashMap<>();

    public void register(Block block, int color) {
        this.colors.put(block, color);
    }

    public int getColor(Block block) {
        return this.colors.getOrDefault(block, -1);
    }
}
