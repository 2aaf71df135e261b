// Stand-in for Minecraft's BlockPos (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

/** The integer position of a block; its math is done for real. */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i vec) {
        this(vec.getX(), vec.getY(), vec.getZ());
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 position) {
        return containing(position.x, position.y, position.z);
    }

    /** Every position of the box between the two corners, both included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos from, BlockPos to) {
        // Builds the whole box eagerly with a new immutable BlockPos per cell, unlike Minecraft,
        // which iterates lazily and reuses one mutable position.
        List<BlockPos> result = new ArrayList<>();
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    result.add(new BlockPos(x, y, z));
                }
            }
        }
        return result;
    }

    public long asLong() {
        return ((long) getX() & 0x3FFFFFFL) << 38 | ((long) getZ() & 0x3FFFFFFL) << 12 | ((long) getY() & 0xFFFL);
    }

    @Override
    public BlockPos offset(int dx, int dy, int dz) {
        // A zero offset returns this object itself, so on a MutableBlockPos this stub hands back
        // the mutable position (also through relative with distance 0), whereas Minecraft's
        // MutableBlockPos overrides offset to return an immutable copy.
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    @Override
    public BlockPos offset(Vec3i other) {
        return offset(other.getX(), other.getY(), other.getZ());
    }

    @Override
    public BlockPos subtract(Vec3i other) {
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    @Override
    public BlockPos multiply(int factor) {
        return new BlockPos(getX() * factor, getY() * factor, getZ() * factor);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos above(int distance) {
        return relative(Direction.UP, distance);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos below(int distance) {
        return relative(Direction.DOWN, distance);
    }

    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    public BlockPos north(int distance) {
        return relative(Direction.NORTH, distance);
    }

    public BlockPos south() {
        return relative(Direction.SOUTH);
    }

    public BlockPos south(int distance) {
        return relative(Direction.SOUTH, distance);
    }

    public BlockPos west() {
        return relative(Direction.WEST);
    }

    public BlockPos west(int distance) {
        return relative(Direction.WEST, distance);
    }

    public BlockPos east() {
        return relative(Direction.EAST);
    }

    public BlockPos east(int distance) {
        return relative(Direction.EAST, distance);
    }

    public BlockPos atY(int y) {
        return new BlockPos(getX(), y, getZ());
    }

    public Vec3 getCenter() {
        return Vec3.atCenterOf(this);
    }

    public Vec3 getBottomCenter() {
        return Vec3.atBottomCenterOf(this);
    }

    public BlockPos immutable() {
        return this;
    }

    public MutableBlockPos mutable() {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    /** A position that can be changed in place; store {@link #immutable()} copies. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        public MutableBlockPos set(double x, double y, double z) {
            return set((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public MutableBlockPos set(Vec3i vec) {
            return set(vec.getX(), vec.getY(), vec.getZ());
        }

        public MutableBlockPos setWithOffset(Vec3i vec, Direction direction) {
            return set(vec.getX() + direction.getStepX(), vec.getY() + direction.getStepY(), vec.getZ() + direction.getStepZ());
        }

        public MutableBlockPos setWithOffset(Vec3i vec, int dx, int dy, int dz) {
            return set(vec.getX() + dx, vec.getY() + dy, vec.getZ() + dz);
        }

        public MutableBlockPos move(Direction direction) {
            return move(direction, 1);
        }

        public MutableBlockPos move(Direction direction, int distance) {
            return set(getX() + direction.getStepX() * distance, getY() + direction.getStepY() * distance, getZ() + direction.getStepZ() * distance);
        }

        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(getX() + dx, getY() + dy, getZ() + dz);
        }

        @Override
        public MutableBlockPos setX(int x) {
            super.setX(x);
            return this;
        }

        @Override
        public MutableBlockPos setY(int y) {
            super.setY(y);
            return this;
        }

        @Override
        public MutableBlockPos setZ(int z) {
            super.setZ(z);
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(this);
        }
    }
}
