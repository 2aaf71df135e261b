// Stand-in for Minecraft's AirBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** A block kind of its own class, so that callers can test for it. */
public class AirBlock extends Block {
    public AirBlock(Properties properties) {
        super(properties);
    }
}
