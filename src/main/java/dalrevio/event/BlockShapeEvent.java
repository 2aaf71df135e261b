package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Event called for a block's collision shape; a listener may replace the shape.
 */
@Getter
@AllArgsConstructor
public class BlockShapeEvent implements Event {
    private final BlockState state;
    private final BlockPos pos;
    @Setter
    private VoxelShape shape;
}
