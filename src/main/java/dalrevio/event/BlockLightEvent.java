package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Event called for a block's shade brightness; a listener may replace the level.
 */
@Getter
@AllArgsConstructor
public class BlockLightEvent implements Event {
    private final BlockState state;
    @Setter
    private float lightLevel;
}
