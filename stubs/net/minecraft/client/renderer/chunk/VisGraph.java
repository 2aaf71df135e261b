// Stand-in for Minecraft's VisGraph (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.chunk;

import java.util.BitSet;

import net.minecraft.core.BlockPos;

/** Which blocks of a 16x16x16 section are opaque. */
public class VisGraph {
    private static final int SIZE = 16;
    private final BitSet bitSet = new BitSet(SIZE * SIZE * SIZE);

    public void setOpaque(BlockPos pos) {
        this.bitSet.set(getIndex(pos));
    }

    public boolean isOpaque(BlockPos pos) {
        return this.bitSet.get(getIndex(pos));
    }

    private static int getIndex(BlockPos pos) {
        return (pos.getX() & 15) | (pos.getZ() & 15) << 4 | (pos.getY() & 15) << 8;
    }
}
