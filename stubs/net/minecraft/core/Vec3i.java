// Stand-in for Minecraft's Vec3i (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

/** A vector of three ints; its math is done for real. */
public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);

    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    public Vec3i offset(int dx, int dy, int dz) {
        return new Vec3i(x + dx, y + dy, z + dz);
    }

    public Vec3i offset(Vec3i other) {
        return offset(other.getX(), other.getY(), other.getZ());
    }

    public Vec3i subtract(Vec3i other) {
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    /**
     * Always a new vector here, whereas the game's version returns this for a factor of one and
     * ZERO for a factor of zero.
     */
    public Vec3i multiply(int factor) {
        return new Vec3i(x * factor, y * factor, z * factor);
    }

    public Vec3i cross(Vec3i other) {
        return new Vec3i(y * other.getZ() - z * other.getY(), z * other.getX() - x * other.getZ(), x * other.getY() - y * other.getX());
    }

    public int get(Direction.Axis axis) {
        return axis.choose(x, y, z);
    }

    public double distSqr(Vec3i other) {
        return distToLowCornerSqr(other.getX(), other.getY(), other.getZ());
    }

    public double distToLowCornerSqr(double ox, double oy, double oz) {
        double dx = x - ox;
        double dy = y - oy;
        double dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distToCenterSqr(double ox, double oy, double oz) {
        return distToLowCornerSqr(ox - 0.5, oy - 0.5, oz - 0.5);
    }

    public double distToCenterSqr(net.minecraft.world.phys.Vec3 point) {
        return distToCenterSqr(point.x, point.y, point.z);
    }

    public boolean closerThan(Vec3i other, double distance) {
        return distSqr(other) < distance * distance;
    }

    public int distManhattan(Vec3i other) {
        return Math.abs(other.getX() - x) + Math.abs(other.getY() - y) + Math.abs(other.getZ() - z);
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.getY()) {
            return y - other.getY();
        }
        return z == other.getZ() ? x - other.getX() : z - other.getZ();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3i vec && vec.getX() == x && vec.getY() == y && vec.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
