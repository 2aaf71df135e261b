// Stand-in for Minecraft's BlockHitResult (not served by any registry): plain state only, no game logic.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A ray's hit on a block face, or a miss that still names the last block and face. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(false, location, direction, blockPos, inside);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(true, location, direction, blockPos, false);
    }

    public BlockHitResult withDirection(Direction newDirection) {
        return new BlockHitResult(miss, location, newDirection, blockPos, inside);
    }

    public BlockHitResult withPosition(BlockPos newPos) {
        return new BlockHitResult(miss, location, direction, newPos, inside);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isInside() {
        return inside;
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    @Override
    public String toString() {
        return "BlockHitResult[" + blockPos + " " + direction.getSerializedName() + "]";
    }
}
