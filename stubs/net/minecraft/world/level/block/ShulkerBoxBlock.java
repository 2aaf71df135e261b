// Stand-in for Minecraft's ShulkerBoxBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** A block kind of its own class, so that callers can test for it. */
public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }
}
