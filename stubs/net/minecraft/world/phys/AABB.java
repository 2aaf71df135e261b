// Stand-in for Minecraft's AABB (not served by any registry): plain state only, no game logic.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** An axis-aligned box; its math is done for real. */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public static AABB unitCubeFromLowerCorner(Vec3 corner) {
        return new AABB(corner.x, corner.y, corner.z, corner.x + 1, corner.y + 1, corner.z + 1);
    }

    public static AABB ofSize(Vec3 center, double xSize, double ySize, double zSize) {
        return new AABB(center.x - xSize / 2, center.y - ySize / 2, center.z - zSize / 2, center.x + xSize / 2, center.y + ySize / 2, center.z + zSize / 2);
    }

    public AABB setMinY(double value) {
        return new AABB(minX, value, minZ, maxX, maxY, maxZ);
    }

    public AABB setMaxY(double value) {
        return new AABB(minX, minY, minZ, maxX, value, maxZ);
    }

    public double getXsize() {
        return maxX - minX;
    }

    public double getYsize() {
        return maxY - minY;
    }

    public double getZsize() {
        return maxZ - minZ;
    }

    public double getSize() {
        return (getXsize() + getYsize() + getZsize()) / 3.0;
    }

    public double min(Direction.Axis axis) {
        return axis.choose(minX, minY, minZ);
    }

    public double max(Direction.Axis axis) {
        return axis.choose(maxX, maxY, maxZ);
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    public Vec3 getBottomCenter() {
        return new Vec3((minX + maxX) / 2, minY, (minZ + maxZ) / 2);
    }

    public Vec3 getMinPosition() {
        return new Vec3(minX, minY, minZ);
    }

    public Vec3 getMaxPosition() {
        return new Vec3(maxX, maxY, maxZ);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB deflate(double x, double y, double z) {
        return inflate(-x, -y, -z);
    }

    public AABB deflate(double amount) {
        return inflate(-amount);
    }

    public AABB contract(double x, double y, double z) {
        return new AABB(x < 0 ? minX - x : minX, y < 0 ? minY - y : minY, z < 0 ? minZ - z : minZ,
                x > 0 ? maxX - x : maxX, y > 0 ? maxY - y : maxY, z > 0 ? maxZ - z : maxZ);
    }

    public AABB expandTowards(double x, double y, double z) {
        return new AABB(x < 0 ? minX + x : minX, y < 0 ? minY + y : minY, z < 0 ? minZ + z : minZ,
                x > 0 ? maxX + x : maxX, y > 0 ? maxY + y : maxY, z > 0 ? maxZ + z : maxZ);
    }

    public AABB expandTowards(Vec3 vector) {
        return expandTowards(vector.x, vector.y, vector.z);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB move(Vec3 vector) {
        return move(vector.x, vector.y, vector.z);
    }

    public AABB move(BlockPos pos) {
        return move(pos.getX(), pos.getY(), pos.getZ());
    }

    public AABB intersect(AABB other) {
        return new AABB(Math.max(minX, other.minX), Math.max(minY, other.minY), Math.max(minZ, other.minZ),
                Math.min(maxX, other.maxX), Math.min(maxY, other.maxY), Math.min(maxZ, other.maxZ));
    }

    public AABB minmax(AABB other) {
        return new AABB(Math.min(minX, other.minX), Math.min(minY, other.minY), Math.min(minZ, other.minZ),
                Math.max(maxX, other.maxX), Math.max(maxY, other.maxY), Math.max(maxZ, other.maxZ));
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean intersects(AABB other) {
        return intersects(other.minX, other.minY, other.minZ, other.maxX, other.maxY, other.maxZ);
    }

    public boolean intersects(Vec3 from, Vec3 to) {
        return intersects(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z),
                Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z));
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 point) {
        return contains(point.x, point.y, point.z);
    }

    public double distanceToSqr(Vec3 point) {
        double dx = Math.max(Math.max(minX - point.x, point.x - maxX), 0.0);
        double dy = Math.max(Math.max(minY - point.y, point.y - maxY), 0.0);
        double dz = Math.max(Math.max(minZ - point.z, point.z - maxZ), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean hasNaN() {
        return Double.isNaN(minX) || Double.isNaN(minY) || Double.isNaN(minZ) || Double.isNaN(maxX) || Double.isNaN(maxY) || Double.isNaN(maxZ);
    }

    /** Where the segment from..to first enters this box, if it does. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // A segment that starts inside or on this box gets an entry fraction of 0 here, so clip
        // returns from itself, while Minecraft's AABB.clip only accepts face crossings strictly
        // after the start and gives empty for such a segment.
        double t = entryFraction(from, to);
        if (t < 0) {
            return Optional.empty();
        }
        return Optional.of(from.lerp(to, t));
    }

    /** The face the segment from..to enters through, or null when it misses. */
    public Direction entryFace(Vec3 from, Vec3 to) {
        double t = entryFraction(from, to);
        if (t < 0) {
            return null;
        }
        Vec3 hit = from.lerp(to, t);
        double eps = 1.0E-7;
        Vec3 delta = to.subtract(from);
        if (Math.abs(hit.x - minX) < eps && delta.x > 0) return Direction.WEST;
        if (Math.abs(hit.x - maxX) < eps && delta.x < 0) return Direction.EAST;
        if (Math.abs(hit.y - minY) < eps && delta.y > 0) return Direction.DOWN;
        if (Math.abs(hit.y - maxY) < eps && delta.y < 0) return Direction.UP;
        if (Math.abs(hit.z - minZ) < eps && delta.z > 0) return Direction.NORTH;
        if (Math.abs(hit.z - maxZ) < eps && delta.z < 0) return Direction.SOUTH;
        return Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z);
    }

    private double entryFraction(Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return -1;
            }
        }
        return enter;
    }

    @Override
    public boolean equals(Object other) {
        // Compares with ==, so a box with a NaN coordinate is not equal to itself and -0.0 matches
        // 0.0, while Minecraft's AABB compares each coordinate with Double.compare.
        return other instanceof AABB box && box.minX == minX && box.minY == minY && box.minZ == minZ
                && box.maxX == maxX && box.maxY == maxY && box.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
