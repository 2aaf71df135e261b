// Stand-in for Minecraft's FaceAttachedHorizontalDirectionalBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** A block kind of its own class, so that callers can test for it. */
public abstract class FaceAttachedHorizontalDirectionalBlock extends Block {
    public FaceAttachedHorizontalDirectionalBlock(Properties properties) {
        super(properties);
    }
}
