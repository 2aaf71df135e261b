// Stand-in for Minecraft's BlockState (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** One state of a block; two states are equal when block and property values are. */
public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return canBeReplaced();
    }

    /** The share of the block broken per tick with the player's selected item; 0 for unbreakable blocks. */
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness < 0.0F) {
            return 0.0F;
        }
        if (hardness == 0.0F) {
            return 1.0F;
        }
        return player.getMainHandItem().getDestroySpeed(this) / hardness / 30.0F;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.getBlock() == getBlock() && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return 31 * getBlock().hashCode() + values.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + getBlock() + "}" + values;
    }
}
