package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.core.BlockPos;

/**
 * Event called when the player is inside a cobweb; cancelling it skips the slowdown.
 */
@Getter
@RequiredArgsConstructor
public class CobwebCollisionEvent implements Event {
    private final BlockPos pos;
    @Setter
    private boolean cancelled;
}
