package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Event called when a block of the client world changes, with the replaced and the new state.
 */
@Getter
@AllArgsConstructor
public class BlockStateChangeEvent implements Event {
    private final BlockPos pos;
    private final BlockState previousState;
    private final BlockState state;
}
