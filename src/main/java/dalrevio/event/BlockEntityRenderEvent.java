package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Event called before a block entity is prepared for drawing; hidden ones are skipped.
 */
@Getter
@RequiredArgsConstructor
public class BlockEntityRenderEvent implements Event {
    private final BlockEntity blockEntity;
    @Setter
    private boolean hidden;
}
