// Stand-in for Minecraft's TrapDoorBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A trapdoor, open or shut. */
public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public TrapDoorBlock(Properties properties) {
        super(properties);
        registerDefaultState(Map.of(OPEN, false));
    }
}
