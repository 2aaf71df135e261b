package dalrevio.util;

import dalrevio.world.Rotation;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class AimUtils implements GameAccessor {

    /**
     * Returns the rotation needed to get from point 'from' to point 'to'.
     * Returns the rotation needed for the entity to be visible
     *
     * @param from start point
     * @param to   the destination
     * @return returns the rotation based on the created vector
     */
    public static Rotation getRotations(Vec3 from, Vec3 to) {
        Vec3 v = to.subtract(from);
        return getRotations(v);
    }

    /**
     * Creates a rotation from a vector
     * Returns the rotation needed for the entity to be visible using the distance as the x coordinate and height as the y coordinate
     *
     * @param v vector
     * @return Returns the rotation based on the created vector
     */
    public static Rotation getRotations(Vec3 v) {
        return new Rotation((float) getYaw(v), (float) getPitch(v.y, v.horizontalDistance()));
    }
    public static double getYaw(double fromX, double fromY, double toX, double toY) {
        return getYaw(toX - fromX, toY - fromY);
    }

    public static double getYaw(double differenceX, double differenceY) {
        return getYaw(new Vec2((float) differenceX, (float) differenceY));
    }

    public static double getYaw(Vec3 v) {
        return Math.toDegrees(Math.atan2(v.z, v.x)) - 90;
    }

    public static double getYaw(Vec2 v) {
        return Math.toDegrees(Math.atan2(v.y, v.x)) - 90;
    }
    private static double getPitch(double distanceY, double distanceXYZ) {
        return -Math.toDegrees(Math.atan2(distanceY, distanceXYZ));
    }

    public static Vec3 clampToBox(Vec3 pos, AABB box) {
        return new Vec3(
                Math.max(box.minX, Math.min(box.maxX, pos.x)),
                Math.max(box.minY, Math.min(box.maxY, pos.y)),
                Math.max(box.minZ, Math.min(box.maxZ, pos.z))
        );
    }

    public static Vec3 getBestAimPoint(AABB box) {
        Vec3 eyes = gameClient.player.getEyePosition();
        if (box.minX < eyes.x && eyes.x < box.maxX && box.minZ < eyes.z && eyes.z < box.maxZ) {
            return new Vec3(box.minX + (box.maxX - box.minX) / 2,
                    Math.max(box.minY, Math.min(box.maxY, eyes.y)),
                    box.minZ + (box.maxZ - box.minZ) / 2);
        }

        return clampToBox(eyes, box);
    }

    public static double getBias(double x, double bias) {
        final double kx = bias - 2.0d;
        return (x / ((kx * (1.0d - x)) + 1.0d));
    }

    public static double approach(double value, double goal, double chunk) {
        value = (value < goal ? Math.min(value + chunk, goal) : Math.max(value - chunk, goal));
        return value;
    }

    public static HitResult getTargetedEntity() {
        return gameClient.hitResult;
    }

    public static BlockHitResult raycastBlocks(Vec3 from, Vec3 to) {
        return gameClient.level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                gameClient.player));
    }



    public static boolean isVisible(Vec3 pos1, Vec3 pos2) {
        BlockHitResult result = raycastBlocks(pos1, pos2);

        return result.getType() != HitResult.Type.BLOCK;
    }
}
