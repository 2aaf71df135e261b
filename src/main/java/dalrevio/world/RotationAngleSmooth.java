package dalrevio.world;

import dalrevio.module.utility.RotationsModule;

import java.util.concurrent.ThreadLocalRandom;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.minecraft.util.Mth;

@Data
public class RotationAngleSmooth {
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private float[] velocity = new float[2];
    private long lastTime = System.currentTimeMillis();
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private int tickCounter = 0;
    private static final float FAR_YAW_FACTOR = 1.17f;
    private static final float LINEAR_BOOST = 1.3f;


    private static final int COUNTER_WRAP = 200;
    private static final int BOOST_PERIOD_TICKS = 50;
    private static final int BOOST_SHAPE_TICKS = 8;

    public RotationAngleSmooth() {
        this.velocity[0] = 0;
        this.velocity[1] = 0;
    }

    public RotationAngleSmooth(float minRotationSpeed, float maxRotationSpeed, float[] velocity, long lastTime) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        this.velocity = velocity;
        this.lastTime = lastTime;
    }

    public Rotation smooth(final Rotation startRotation, final Rotation targetRotation,
                                           final boolean returning, final RotationRequest request) {
        this.minRotationSpeed = request.minRotationSpeed();
        this.maxRotationSpeed = request.maxRotationSpeed();
        tickCounter = (tickCounter + 1) % COUNTER_WRAP;
        return returning ? smoothSimple(startRotation, targetRotation) : smoothAdaptive(startRotation, targetRotation);
    }


    private boolean boostWindow() {
        float phase = (tickCounter % BOOST_PERIOD_TICKS) / (float) BOOST_PERIOD_TICKS;
        return Mth.sin(phase * (float)Math.PI * 2.0f) > 0.85f;
    }

    private float boostShape() {
        float phase = (tickCounter % BOOST_SHAPE_TICKS) / (float) BOOST_SHAPE_TICKS;
        return 1.0f + Mth.sin(phase * (float) Math.PI) * 0.6f;
    }


    private Rotation smoothSimple(final Rotation start, final Rotation target) {

        final float deltaYaw = RotationManager.yawDifference(target.yaw(), start.yaw());
        final float deltaPitch = target.pitch() - start.pitch();

        float yawLimitBase = (float) randomBetween(minRotationSpeed, maxRotationSpeed);
        float pitchLimitBase = (float) randomBetween(minRotationSpeed, maxRotationSpeed);

        final boolean boost = boostWindow();
        final float linear = boost ? LINEAR_BOOST : 1.0f;
        final float envelope = boost ? boostShape() : 1.0f;

        // Дополнительный множитель для дальнего yaw
        final float farYawMul = (Math.abs(deltaYaw) > 90) ? FAR_YAW_FACTOR : 1.0f;

        final float yawLimit = yawLimitBase * linear * envelope * farYawMul;
        final float pitchLimit = pitchLimitBase * linear * envelope;

        final float finalYaw = clamp(deltaYaw, -Math.abs(yawLimit), Math.abs(yawLimit));
        final float finalPitch = clamp(deltaPitch, -Math.abs(pitchLimit), Math.abs(pitchLimit));

        return new Rotation(start.yaw() + finalYaw, start.pitch() + finalPitch);
    }

    private Rotation smoothAdaptive(final Rotation start, final Rotation target) {

        float deltaYaw = RotationManager.yawDifference(target.yaw(), start.yaw());
        float deltaPitch = target.pitch() - start.pitch();

        float yawSpeed = (float) randomBetween(minRotationSpeed, maxRotationSpeed);
        float pitchSpeed = (float) randomBetween(minRotationSpeed, maxRotationSpeed);

        final boolean boost = boostWindow();
        final float linear = boost ? RotationsModule.rotationBoostRate.getValue().floatValue() : 1.0f;
        final float envelope = boost ? boostShape() : 1.0f;

        final float totalDist = (float) Math.hypot(Math.abs(deltaYaw), Math.abs(deltaPitch));
        final float farYawMul = (Math.abs(deltaYaw) > 90) ? FAR_YAW_FACTOR : 1.0f;
        float nyaw = Math.abs(deltaYaw);
        float npitch = Math.abs(deltaPitch);
        float mg = (float) Math.sqrt(nyaw * nyaw + npitch * npitch);
        if (mg > 1.0f) {
            nyaw /= mg;
            npitch /= mg;
        }

        float slowDownThreshold = RotationsModule.rotationSlowRate.getValue().floatValue();
        float noiseChance = RotationsModule.rotationNoiseRate.getValue().floatValue();
        if (totalDist > 10.0f) {
            final float far = (totalDist / 10.0f);
            final float acceleratedDeceleration = RotationsModule.rotationDecelerationRate.getValue().floatValue() + far * 0.4f;

            yawSpeed *= acceleratedDeceleration;
            pitchSpeed *= acceleratedDeceleration;

            // Random noise on the speeds
            yawSpeed += (ThreadLocalRandom.current().nextFloat() - 0.5f) * noiseChance;
            pitchSpeed += (ThreadLocalRandom.current().nextFloat() - 0.5f) * noiseChance;

        } else {
            yawSpeed *= RotationsModule.rotationBaseSpeed.getValue().floatValue();
            pitchSpeed *= RotationsModule.rotationBaseSpeed.getValue().floatValue();
        }

        // Slow down near target
        if (totalDist < slowDownThreshold) {
            yawSpeed *= slowDownThreshold;
            pitchSpeed *= slowDownThreshold;
        }

        // Vector alignment
        yawSpeed = Math.max(0.0f, yawSpeed);
        pitchSpeed = Math.max(0.0f, pitchSpeed);
        float vectorAlignmentFactor = 1.0f;
        if (mg > 0.0f) {
            float speedMagnitude = (float) Math.sqrt(yawSpeed * yawSpeed + pitchSpeed * pitchSpeed);
            if (speedMagnitude > 0.0f) {
                float alignment = (nyaw * yawSpeed + npitch * pitchSpeed) / speedMagnitude;
                alignment = (alignment + 1.0f) / 2.0f; // Convert to 0-1 range
                vectorAlignmentFactor = (float) Math.pow(alignment, 2.5f) * RotationsModule.rotationAlignmentRate.getValue().floatValue() + RotationsModule.rotationAlignmentStart.getValue().floatValue();
            }
        }
        
        final float yawLimit = Math.abs(yawSpeed * linear * envelope * farYawMul * vectorAlignmentFactor);
        final float pitchLimit = Math.abs(pitchSpeed * linear * envelope * vectorAlignmentFactor);

        final float finalYaw = clamp(deltaYaw, -yawLimit, yawLimit);
        final float finalPitch = clamp(deltaPitch, -pitchLimit, pitchLimit);

        return new Rotation(start.yaw() + finalYaw, start.pitch() + finalPitch);
    }

    private float clamp(final float value, final float min, final float max) {
        return Math.max(min, Math.min(value, max));
    }
    public double randomBetween(double min, double max) {
        if (min == max) {
            return min;
        } else {
            if (min > max) {
                double dist = min;
                min = max;
                max = dist;
            }

            return ThreadLocalRandom.current().nextDouble(min, max);
        }
    }
}
