package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Event called before a block model is drawn.
 */
@Getter
@RequiredArgsConstructor
public class BlockRenderEvent implements Event {
    private final BlockState state;
    private final BlockPos pos;
    /**
     * Null until a listener decides; false skips drawing the block.
     */
    @Setter
    private Boolean rendered;
}
