// Stand-in for Minecraft's LeverBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A lever, on or off. */
public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public LeverBlock(Properties properties) {
        super(properties);
        registerDefaultState(Map.of(POWERED, false));
    }
}
