package dalrevio.world;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class RaycastUtils2 implements GameAccessor {

    public static BlockHitResult raycastFromCamera(double distance, Rotation rotation, boolean fluids) {
        Vec3 eyePos = Objects.requireNonNull(gameClient.player).getEyePosition(1.0f);

        return raycastWithRotation(eyePos, distance, rotation, fluids);
    }

    public static BlockHitResult raycastWithRotation(Vec3 origin, double distance, Rotation rotation, boolean fluids) {
        Entity camera = gameClient.getCameraEntity();
        if (camera == null) return null;

        Vec3 direction = rotation.toDirectionVector();
        Vec3 target = origin.add(
                direction.x * distance,
                direction.y * distance,
                direction.z * distance
        );

        ClientLevel level = gameClient.level;
        if (level == null) return null;

        ClipContext.Fluid fluidMode = fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE;
        ClipContext context = new ClipContext(origin, target, ClipContext.Block.OUTLINE, fluidMode, camera);

        return level.clip(context);
    }

    public static BlockHitResult raycastBlocks(Vec3 start, Vec3 end, ClipContext.Block shapeType) {
        return raycastBlocksForEntity(start, end, shapeType, gameClient.player);
    }

    public static BlockHitResult raycastBlocksForEntity(Vec3 start, Vec3 end, ClipContext.Block shapeType, Entity entity) {
        ClipContext context = new ClipContext(start, end, shapeType, ClipContext.Fluid.NONE, entity);
        return gameClient.level.clip(context);
    }

    public static EntityHitResult raycastEntities(double distance, Rotation rotation, Predicate condition) {
        Entity camera = gameClient.getCameraEntity();
        if (camera == null) return null;

        Vec3 eyePos = camera.getEyePosition(1.0f);
        Vec3 direction = rotation.toDirectionVector();
        Vec3 target = eyePos.add(
                direction.x * distance,
                direction.y * distance,
                direction.z * distance
        );

        AABB box = camera.getBoundingBox()
                .expandTowards(direction.scale(distance))
                .inflate(1.0d, 1.0d, 1.0d);

        return ProjectileUtil.getEntityHitResult(
                camera,
                eyePos,
                target,
                box,
                entity -> !entity.isSpectator() && condition.test(entity),
                distance * distance
        );
    }

    public static boolean isTargetInCrosshair(float yaw, float pitch, float range, float maybe, Entity to) {
        HitResult blockHit = raycastYawPitch(range, yaw, pitch);
        Vec3 eye = gameClient.player.position().add(0, gameClient.player.getEyeHeight(gameClient.player.getPose()), 0);
        double distance = Math.pow(range, 2);
        if (blockHit != null) distance = eye.distanceToSqr(blockHit.getLocation());
        Vec3 lookVec = getRotationVector(pitch, yaw).scale(range);
        Vec3 endPos = eye.add(lookVec);
        AABB aabb = gameClient.player.getBoundingBox().expandTowards(lookVec).inflate(1.0D, 1.0D, 1.0D);
        double maxDist = Math.max(distance, Math.pow(maybe, 2));
        EntityHitResult result = ProjectileUtil.getEntityHitResult(gameClient.player, eye, endPos, aabb, e -> !e.isSpectator() && e.isPickable() && e == to, maxDist);
        if (result != null) {
            boolean isIn = eye.distanceToSqr(result.getLocation()) <= Math.pow(maybe, 2);
            boolean canHit = eye.distanceToSqr(result.getLocation()) < distance;
            if ((blockHit == null || isIn || canHit) && eye.distanceToSqr(result.getLocation()) <= Math.pow(range, 2)) {
                return result.getEntity() == to;
            }
        }
        return false;
    }

    public static @NotNull Vec3 getRotationVector(float pitch, float yaw) {
        return new Vec3(Mth.sin(-yaw * (Mth.DEG_TO_RAD)) * Mth.cos(pitch * (Mth.DEG_TO_RAD)), -Mth.sin(pitch * (Mth.DEG_TO_RAD)), Mth.cos(-yaw * (Mth.DEG_TO_RAD)) * Mth.cos(pitch * (Mth.DEG_TO_RAD)));
    }

    public static HitResult raycastYawPitch(double distance, float yaw, float pitch) {
        Vec3 start = gameClient.player.getEyePosition(1);
        Vec3 direction = getRotationVector(pitch, yaw);
        Vec3 end = start.add(direction.x * distance, direction.y * distance, direction.z * distance);
        return gameClient.level.clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, gameClient.player));
    }


    public static boolean intersectsBox(final Vec3 rotationVector, final double distance, final AABB aabb) {
        final Vec3 eyesVec = Objects.requireNonNull(gameClient.player).getEyePosition();

        return aabb.contains(eyesVec) || aabb.clip(eyesVec, eyesVec.add(rotationVector.scale(distance))).isPresent();
    }
}
