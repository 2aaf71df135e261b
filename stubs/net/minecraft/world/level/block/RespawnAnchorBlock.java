// Stand-in for Minecraft's RespawnAnchorBlock (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The respawn anchor with its charge from 0 to 4. */
public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty CHARGE = IntegerProperty.create("charges", 0, 4);

    public RespawnAnchorBlock(Properties properties) {
        super(properties);
        registerDefaultState(Map.of(CHARGE, 0));
    }
}
