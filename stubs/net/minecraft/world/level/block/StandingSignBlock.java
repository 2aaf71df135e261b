// Stand-in for Minecraft's StandingSignBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** A block kind of its own class, so that callers can test for it. */
public class StandingSignBlock extends SignBlock {
    public StandingSignBlock(Properties properties) {
        super(properties);
    }
}
