package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.world.phys.BlockHitResult;

/**
 * Event called after the player used an item on a block.
 */
@Getter
@AllArgsConstructor
public class BlockHitEvent implements Event {
    private final BlockHitResult bhr;
}
