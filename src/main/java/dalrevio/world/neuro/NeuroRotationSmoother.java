package dalrevio.world.neuro;

import dalrevio.module.utility.RotationsModule;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationRequest;

import eu.syrino.misc.misc.GameAccessor;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Runs the Neuro autoregressive rotation model on top of the rotation pipeline's target angles.
 * The pipeline computes the desired rotation and the maximum speed; this turns it into a per-tick
 * step and returns null when the model is unavailable or no target is in reach, so the caller can
 * fall back to the analytic smoother.
 *
 * <p>Compared to the raw model output this smoother keeps each step within the speed budget while
 * still finishing the remaining path, damps steps as the crosshair nears the target, blends
 * direction changes close to the target, and adds a rare brief tremor during long sweeps.
 */
public final class NeuroRotationSmoother implements GameAccessor {
    private static final NeuroRotationSmoother INSTANCE = new NeuroRotationSmoother();

    // Angular distances below which model steps get damped.
    private static final float YAW_DAMPING_DISTANCE = 25.0F;
    private static final float PITCH_DAMPING_DISTANCE = 15.0F;
    private static final float FAR_AIM_PENALTY = 0.35F;
    // Blend toward the previous step once inside this angular band.
    private static final float CLOSE_RANGE = 12.0F;
    private static final float CLOSE_BLEND = 0.8F;
    private static final float CLOSE_DECAY = 0.2F;

    private static final double TARGET_REACH = 6.0;
    // Maximum angular distance between the desired rotation and a candidate target.
    private static final double MAX_TARGET_ANGLE_ERROR = 35.0;

    // Tremor duration, amplitude and per-tick decay.
    private static final float TREMOR_MIN_TICKS = 1.0F;
    private static final float TREMOR_MAX_TICKS = 4.0F;
    private static final float TREMOR_YAW_AMPLITUDE = 1.9F;
    private static final float TREMOR_PITCH_AMPLITUDE = 1.2F;
    private static final float TREMOR_DECAY = 0.45F;

    // Caps on the corrective pull toward the desired rotation.
    private static final float PULL_LIMIT_YAW = 15.0F;
    private static final float PULL_LIMIT_PITCH = 10.0F;

    private static final float SNAP_SPEED = 90.0F;
    private static final float MAX_PITCH = 89.9F;

    private int targetId = Integer.MIN_VALUE;
    private int lastTick = Integer.MIN_VALUE;
    private float blendedYaw;
    private float blendedPitch;
    private boolean blended;
    private int tremorTicks;
    private float tremorYaw;
    private float tremorPitch;

    private NeuroRotationSmoother() {
    }

    /**
     * @return the next rotation to apply, or null when the model is unavailable (caller falls back).
     */
    public static Rotation step(Rotation from, Rotation desired, RotationRequest request) {
        return INSTANCE.advance(from, desired, request);
    }

    public static void reset() {
        INSTANCE.clear();
        NeuroRotationModel.getInstance().reset();
    }

    private void clear() {
        this.targetId = Integer.MIN_VALUE;
        this.lastTick = Integer.MIN_VALUE;
        this.blendedYaw = 0.0F;
        this.blendedPitch = 0.0F;
        this.blended = false;
        this.tremorTicks = 0;
        this.tremorYaw = 0.0F;
        this.tremorPitch = 0.0F;
    }

    private Rotation advance(Rotation from, Rotation desired, RotationRequest request) {
        Minecraft client = gameClient;
        if (client.player == null || client.level == null) {
            return null;
        }
        NeuroRotationModel model = NeuroRotationModel.getInstance();
        if (!model.isReady()) {
            return null;
        }
        LivingEntity target = resolveTarget(client, desired);
        if (target == null) {
            return null;
        }

        int tick = client.player.tickCount;
        if (target.getId() != this.targetId || tick - this.lastTick > 1) {
            model.reset();
            this.clear();
        }
        this.targetId = target.getId();
        this.lastTick = tick;

        float remainingYaw = Mth.wrapDegrees(desired.yaw() - from.yaw());
        float remainingPitch = desired.pitch() - from.pitch();
        if (Math.abs(remainingYaw) + Math.abs(remainingPitch) < 0.5f) {
            // Effectively aligned: snap onto the desired rotation.
            return new Rotation(from.yaw() + remainingYaw, Mth.clamp(from.pitch() + remainingPitch, -MAX_PITCH, MAX_PITCH));
        }

        NeuroSnapshot snapshot = NeuroSnapshot.capture(from, desired, target);
        NeuroRotationModel.Step predicted = model.step(snapshot);
        if (predicted == null) {
            return null;
        }

        float maxStep = RotationsModule.neuroMaxStep.getValue().floatValue();
        float yawStep = Mth.clamp(predicted.yaw(), -maxStep, maxStep) * damping(remainingYaw, YAW_DAMPING_DISTANCE);
        float pitchStep = Mth.clamp(predicted.pitch(), -maxStep, maxStep) * damping(remainingPitch, PITCH_DAMPING_DISTANCE);

        // Speed budget from the request; urgency reaches 1 at SNAP_SPEED.
        float budget = Math.max(0.001f, request.maxRotationSpeed());
        float urgency = Mth.clamp(budget / SNAP_SPEED, 0.0f, 1.0f);

        // Pull toward the desired rotation unless the crosshair is already on the target.
        float correction = Math.max(RotationsModule.neuroCorrection.getValue().floatValue(), urgency);
        if (correction > 0.0f && !snapshot.aimHit()) {
            float pullYaw = Mth.clamp(remainingYaw, -PULL_LIMIT_YAW, PULL_LIMIT_YAW);
            float pullPitch = Mth.clamp(remainingPitch, -PULL_LIMIT_PITCH, PULL_LIMIT_PITCH);
            yawStep += (pullYaw - yawStep) * correction;
            pitchStep += (pullPitch - pitchStep) * correction;
        }

        // Smooth direction changes close to target, full model freedom while far from lock.
        float totalRemaining = Math.abs(remainingYaw) + Math.abs(remainingPitch);
        if (this.blended && totalRemaining <= CLOSE_RANGE) {
            yawStep = CLOSE_DECAY * this.blendedYaw + CLOSE_BLEND * yawStep;
            pitchStep = CLOSE_DECAY * this.blendedPitch + CLOSE_BLEND * pitchStep;
        }
        this.blendedYaw = yawStep;
        this.blendedPitch = pitchStep;
        this.blended = true;

        boolean movementSensitive = !client.player.onGround()
                || client.player.isSprinting()
                || request.movementCorrection() != MovementFixMode.DISABLED;
        this.tickTremor(totalRemaining, !movementSensitive);
        yawStep += this.tremorYaw;
        pitchStep += this.tremorPitch;

        // Keep each step fast enough to finish within the budget, but never above it.
        yawStep = onSchedule(remainingYaw, yawStep, budget);
        pitchStep = onSchedule(remainingPitch, pitchStep, budget);

        float yaw = from.yaw() + yawStep;
        float pitch = Mth.clamp(from.pitch() + pitchStep, -MAX_PITCH, MAX_PITCH);
        if (!Float.isFinite(yaw) || !Float.isFinite(pitch)) {
            model.reset();
            return null;
        }
        return new Rotation(yaw, pitch);
    }

    /**
     * Floors the step at the minimum rate needed to cover the remaining path at the speed budget,
     * and caps it at the remaining path and the budget.
     */
    private static float onSchedule(float remaining, float step, float budget) {
        float magnitudeOfRemaining = Math.abs(remaining);
        if (magnitudeOfRemaining <= 1.0e-4f) {
            return 0.0f;
        }
        int ticksToFinish = Math.max(1, (int) Math.ceil(magnitudeOfRemaining / budget));
        float minimum = magnitudeOfRemaining / ticksToFinish;
        float magnitude = Math.min(magnitudeOfRemaining, Math.max(Math.abs(step), minimum));
        magnitude = Math.min(magnitude, budget);
        return Math.copySign(magnitude, remaining);
    }

    private static float damping(float remaining, float scale) {
        float closeness = Math.min(1.0F, Math.abs(remaining) / scale);
        return 1.0F - FAR_AIM_PENALTY * (1.0F - closeness * closeness);
    }

    private void tickTremor(float totalRemaining, boolean allowed) {
        float noise = RotationsModule.neuroNoise.getValue().floatValue();
        if (noise <= 0.0F || !allowed) {
            this.tremorTicks = 0;
            this.tremorYaw = 0.0F;
            this.tremorPitch = 0.0F;
            return;
        }
        if (this.tremorTicks > 0) {
            this.tremorTicks--;
            this.tremorYaw *= TREMOR_DECAY;
            this.tremorPitch *= TREMOR_DECAY;
            return;
        }
        this.tremorYaw *= TREMOR_DECAY;
        this.tremorPitch *= TREMOR_DECAY;
        if (totalRemaining <= CLOSE_RANGE) {
            return;
        }
        float chance = Math.min(0.25F, 0.03F + totalRemaining * 0.02F);
        if (ThreadLocalRandom.current().nextFloat() < chance) {
            this.tremorTicks = (int) TREMOR_MIN_TICKS + ThreadLocalRandom.current().nextInt((int) (TREMOR_MAX_TICKS - TREMOR_MIN_TICKS + 1.0F));
            this.tremorYaw = noise * (float) ThreadLocalRandom.current().nextDouble(-TREMOR_YAW_AMPLITUDE, TREMOR_YAW_AMPLITUDE);
            this.tremorPitch = noise * (float) ThreadLocalRandom.current().nextDouble(-TREMOR_PITCH_AMPLITUDE, TREMOR_PITCH_AMPLITUDE);
        }
    }

    // Picks the living entity in reach whose center is angularly closest to the desired rotation.
    private static LivingEntity resolveTarget(Minecraft client, Rotation desired) {
        if (client.level == null || client.player == null) {
            return null;
        }
        Vec3 eye = client.player.getEyePosition();
        LivingEntity best = null;
        double bestError = MAX_TARGET_ANGLE_ERROR;
        for (Entity entity : client.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity living) || living == client.player || !living.isAlive() || living.isDeadOrDying()) {
                continue;
            }
            Vec3 center = boxCenter(living);
            if (eye.distanceTo(center) > TARGET_REACH) {
                continue;
            }
            Rotation look = lookAt(eye, center);
            double error = Math.hypot(
                    Math.abs(Mth.wrapDegrees(look.yaw() - desired.yaw())),
                    Math.abs(look.pitch() - desired.pitch())
            );
            if (error < bestError) {
                bestError = error;
                best = living;
            }
        }
        return best;
    }

    private static Vec3 boxCenter(LivingEntity entity) {
        return new Vec3(
                (entity.getBoundingBox().minX + entity.getBoundingBox().maxX) * 0.5D,
                (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) * 0.5D,
                (entity.getBoundingBox().minZ + entity.getBoundingBox().maxZ) * 0.5D
        );
    }

    private static Rotation lookAt(Vec3 from, Vec3 to) {
        double x = to.x - from.x;
        double y = to.y - from.y;
        double z = to.z - from.z;
        float yaw = (float) Mth.wrapDegrees(Math.toDegrees(Math.atan2(z, x)) - 90.0);
        float pitch = (float) Mth.wrapDegrees(-Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z))));
        return new Rotation(yaw, pitch);
    }
}
