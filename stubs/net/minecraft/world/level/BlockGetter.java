// Stand-in for Minecraft's BlockGetter (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Something that answers which block stands where; ray casts walk its blocks for real. */
public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    default int getMinY() {
        // Fixed at -64 here, unlike Minecraft, where the bottom of the world and the height of 384
        // come from the level's dimension type.
        return -64;
    }

    default int getHeight() {
        return 384;
    }

    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default BlockHitResult clip(ClipContext context) {
        return traverseBlocks(context.getFrom(), context.getTo(), context, (ctx, pos) -> {
            BlockState state = getBlockState(pos);
            VoxelShape shape = ctx.getBlockShape(state, this, pos);
            BlockHitResult blockHit = clipWithInteractionOverride(ctx.getFrom(), ctx.getTo(), pos, shape, state);
            // The fluid hit clips against the block state's own shape, unlike Minecraft, which
            // clips against the fluid's shape.
            BlockHitResult fluidHit = ctx.isFluidHit(state) ? state.getShape(this, pos).clip(ctx.getFrom(), ctx.getTo(), pos) : null;
            if (blockHit == null) {
                return fluidHit;
            }
            if (fluidHit == null) {
                return blockHit;
            }
            return ctx.getFrom().distanceToSqr(blockHit.getLocation()) <= ctx.getFrom().distanceToSqr(fluidHit.getLocation()) ? blockHit : fluidHit;
        }, ctx -> {
            Vec3 back = ctx.getFrom().subtract(ctx.getTo());
            return BlockHitResult.miss(ctx.getTo(), Direction.getApproximateNearest(back.x, back.y, back.z), BlockPos.containing(ctx.getTo()));
        });
    }

    default BlockHitResult clipWithInteractionOverride(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockState state) {
        // Only the given shape is clipped here, unlike Minecraft, which also clips the state's
        // interaction shape and may take that hit's face.
        return shape.clip(from, to, pos);
    }

    /**
     * Visits every block position the segment from..to passes through, in order, until the visitor
     * gives a non-null result; else returns what the miss factory makes.
     */
    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visitor, Function<C, T> missFactory) {
        if (from.equals(to)) {
            return missFactory.apply(context);
        }
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        T first = visitor.apply(context, new BlockPos(x, y, z));
        if (first != null) {
            return first;
        }
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / dx;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / dy;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? 1 - (from.x - Math.floor(from.x)) : from.x - Math.floor(from.x));
        double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? 1 - (from.y - Math.floor(from.y)) : from.y - Math.floor(from.y));
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? 1 - (from.z - Math.floor(from.z)) : from.z - Math.floor(from.z));
        while (nextX <= 1.0 || nextY <= 1.0 || nextZ <= 1.0) {
            if (nextX < nextY && nextX < nextZ) {
                x += stepX;
                nextX += deltaX;
            } else if (nextY < nextZ) {
                y += stepY;
                nextY += deltaY;
            } else {
                z += stepZ;
                nextZ += deltaZ;
            }
            T result = visitor.apply(context, new BlockPos(x, y, z));
            if (result != null) {
                return result;
            }
        }
        return missFactory.apply(context);
    }
}
