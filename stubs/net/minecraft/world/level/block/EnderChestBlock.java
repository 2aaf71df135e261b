// Stand-in for Minecraft's EnderChestBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** A block kind of its own class, so that callers can test for it. */
public class EnderChestBlock extends Block {
    public EnderChestBlock(Properties properties) {
        super(properties);
    }
}
