// Stand-in for Minecraft's Direction (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/** The six block faces with their unit steps. */
public enum Direction {
    DOWN("down", 0, -1, 0, Axis.Y),
    UP("up", 0, 1, 0, Axis.Y),
    NORTH("north", 0, 0, -1, Axis.Z),
    SOUTH("south", 0, 0, 1, Axis.Z),
    WEST("west", -1, 0, 0, Axis.X),
    EAST("east", 1, 0, 0, Axis.X);

    /** The horizontal faces in the order yaw steps of 90 degrees reach them, starting at yaw 0. */
    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};

    private final String name;
    private final Vec3i normal;
    private final Axis axis;

    Direction(String name, int stepX, int stepY, int stepZ, Axis axis) {
        this.name = name;
        this.normal = new Vec3i(stepX, stepY, stepZ);
        this.axis = axis;
    }

    /** The horizontal face that a yaw in degrees faces. */
    public static Direction fromYRot(double yaw) {
        return BY_YAW[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every possible dot product means a zero vector yields DOWN, the first of
        // values(), in this stub; Minecraft starts from a small positive threshold and returns
        // NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction direction : values()) {
            double dot = x * direction.getStepX() + y * direction.getStepY() + z * direction.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = direction;
            }
        }
        return best;
    }

    public static Direction getApproximateNearest(Vec3 vector) {
        return getApproximateNearest(vector.x, vector.y, vector.z);
    }

    public static Direction[] orderedByNearest(net.minecraft.world.entity.Entity entity) {
        Vec3 look = entity.getViewVector(1.0F);
        Direction[] result = values().clone();
        // This stub sorts by dot product with the look vector, and ties keep their values() order;
        // Minecraft derives the order from the entity's yaw and pitch instead.
        java.util.Arrays.sort(result, (a, b) -> Double.compare(
                -(look.x * a.getStepX() + look.y * a.getStepY() + look.z * a.getStepZ()),
                -(look.x * b.getStepX() + look.y * b.getStepY() + look.z * b.getStepZ())));
        return result;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Vec3i getUnitVec3i() {
        return normal;
    }

    public Vec3 getUnitVec3() {
        return Vec3.atLowerCornerOf(normal);
    }

    public float toYRot() {
        return switch (this) {
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
    }

    public String getName() {
        return name;
    }

    public String getSerializedName() {
        return name;
    }

    /** The three axes. */
    public enum Axis {
        X,
        Y,
        Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }
    }
}
