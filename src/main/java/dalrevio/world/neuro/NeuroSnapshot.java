package dalrevio.world.neuro;

import dalrevio.util.RaycastUtils;
import dalrevio.world.Rotation;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One tick of the aim state the Neuro model sees: the current and the desired rotation, whether
 * the current one is on the target, and where the target is and moves relative to the player.
 * toFeatureVector lays it out as the model's 70 features; the history slots (6-11, 38-39, 42-45,
 * 62-63) are filled in by NeuroRotationModel from the previous snapshots, and slots not listed
 * below stay 0.
 */
public record NeuroSnapshot(int tick, float currentYaw, float currentPitch, float targetYaw, float targetPitch,
                            float deltaYaw, float deltaPitch, boolean aimHit, double distance, Vec3 relativeTarget,
                            Vec3 targetMotion, Vec3 playerMotion, float targetWidth, float targetHeight,
                            boolean playerOnGround, boolean targetOnGround, boolean playerSprinting,
                            float targetHurtTime) implements GameAccessor {
    public static final int FEATURES = 70;
    // Distance scale of the position features, the reach of the smoother's targets
    private static final double REACH = 6.0;

    public static NeuroSnapshot capture(Rotation current, Rotation desired, LivingEntity target) {
        Vec3 eye = gameClient.player.getEyePosition();
        Vec3 center = target.getBoundingBox().getCenter();
        Vec3 aimEnd = eye.add(current.getRotationVec().scale(REACH));
        return new NeuroSnapshot(
                gameClient.player.tickCount,
                current.yaw(), current.pitch(), desired.yaw(), desired.pitch(),
                Mth.wrapDegrees(desired.yaw() - current.yaw()), desired.pitch() - current.pitch(),
                RaycastUtils.intersectsBox(eye, aimEnd, target.getBoundingBox()),
                eye.distanceTo(center), center.subtract(eye),
                target.getDeltaMovement(), gameClient.player.getDeltaMovement(),
                target.getBbWidth(), target.getBbHeight(),
                gameClient.player.onGround(), target.onGround(), gameClient.player.isSprinting(),
                target.hurtTime
        );
    }

    public static float normalizeYawDelta(float delta) {
        return Mth.clamp(Mth.wrapDegrees(delta) / 180.0F, -1.0F, 1.0F);
    }

    public static float normalizePitchDelta(float delta) {
        return Mth.clamp(delta / 90.0F, -1.0F, 1.0F);
    }

    public float[] toFeatureVector() {
        float[] vector = new float[FEATURES];
        float currentYawRadians = this.currentYaw * Mth.DEG_TO_RAD;
        float targetYawRadians = this.targetYaw * Mth.DEG_TO_RAD;

        vector[0] = normalizeYawDelta(this.deltaYaw);
        vector[1] = normalizePitchDelta(this.deltaPitch);
        vector[2] = Mth.sin(currentYawRadians);
        vector[3] = Mth.cos(currentYawRadians);
        vector[4] = this.currentPitch / 90.0F;
        vector[5] = this.targetPitch / 90.0F;
        vector[12] = Mth.sin(targetYawRadians);
        vector[13] = Mth.cos(targetYawRadians);
        vector[14] = (float) Math.min(1.0, Math.hypot(this.deltaYaw, this.deltaPitch) / 180.0);
        vector[15] = this.aimHit ? 1.0F : 0.0F;
        vector[16] = (float) (this.distance / REACH);
        vector[17] = (float) (this.relativeTarget.x / REACH);
        vector[18] = (float) (this.relativeTarget.y / REACH);
        vector[19] = (float) (this.relativeTarget.z / REACH);
        vector[20] = (float) this.targetMotion.x;
        vector[21] = (float) this.targetMotion.y;
        vector[22] = (float) this.targetMotion.z;
        vector[23] = (float) this.playerMotion.x;
        vector[24] = (float) this.playerMotion.y;
        vector[25] = (float) this.playerMotion.z;
        vector[26] = this.targetWidth;
        vector[27] = this.targetHeight;
        vector[28] = this.playerOnGround ? 1.0F : 0.0F;
        vector[29] = this.targetOnGround ? 1.0F : 0.0F;
        vector[30] = this.playerSprinting ? 1.0F : 0.0F;
        vector[31] = this.targetHurtTime / 10.0F;
        return vector;
    }
}
