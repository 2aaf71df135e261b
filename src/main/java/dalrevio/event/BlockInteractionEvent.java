package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Event called when the player starts breaking a block; cancelling it stops the attack.
 */
@Getter
@RequiredArgsConstructor
public class BlockInteractionEvent implements Event {
    private final BlockPos pos;
    private final Direction direction;
    @Setter
    private boolean cancelled;
}
