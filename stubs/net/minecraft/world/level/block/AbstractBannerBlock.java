// Stand-in for Minecraft's AbstractBannerBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** A block kind of its own class, so that callers can test for it. */
public abstract class AbstractBannerBlock extends Block {
    public AbstractBannerBlock(Properties properties) {
        super(properties);
    }
}
