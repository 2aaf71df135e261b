package dalrevio.world;

import dalrevio.module.combat.TargetStrafeModule;
import dalrevio.service.ModuleManager;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Arrays;

import lombok.Generated;

import net.minecraft.client.KeyMapping;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class MovementUtils implements GameAccessor {
    public static double getDirectionRadians(float yaw, double forward, double strafe) {
        float direction = yaw;
        if (forward < 0.0) {
            direction += 180.0f;
        }
        float multiplier = 1.0f;
        if (forward < 0.0) {
            multiplier = -0.5f;
        } else if (forward > 0.0) {
            multiplier = 0.5f;
        }
        if (strafe > 0.0) {
            direction -= 90.0f * multiplier;
        }
        if (strafe < 0.0) {
            direction += 90.0f * multiplier;
        }
        return Math.toRadians(direction);
    }

    public static float getInputDirection(float yaw, boolean radians) {
        float direction = yaw;
        float multiplier = 1.0f;
        if (MovementUtils.gameClient.player.input.keyPresses.backward()) {
            direction += 180.0f;
            multiplier = -0.5f;
        } else if (MovementUtils.gameClient.player.input.keyPresses.forward()) {
            multiplier = 0.5f;
        }
        if (MovementUtils.gameClient.player.input.keyPresses.left()) {
            direction -= 90.0f * multiplier;
        }
        if (MovementUtils.gameClient.player.input.keyPresses.right()) {
            direction += 90.0f * multiplier;
        }
        return radians ? (float)Math.toRadians(direction) : direction;
    }

    public static void setStrafeSpeed(double speed) {
        float direction = MovementUtils.getInputDirection(MovementUtils.gameClient.player.getYRot(), true);
        if (MovementUtils.isMoving()) {
            MovementUtils.gameClient.player.setDeltaMovement(-Math.sin(direction) * speed, MovementUtils.gameClient.player.getDeltaMovement().y, Math.cos(direction) * speed);
        } else {
            MovementUtils.gameClient.player.setDeltaMovement(0.0, MovementUtils.gameClient.player.getDeltaMovement().y, 0.0);
        }
    }

    private static float getTargetStrafeDirection(TargetStrafeModule module) {
        return (float)Math.toRadians(module.yawTo(module.selected));
    }

    public static void setTargetStrafeSpeed(double speed, boolean useRotation) {
        float direction = MovementUtils.getInputDirection(useRotation ? RotationManager.effectiveRotation.yaw() : MovementUtils.gameClient.player.getYRot(), true);
        TargetStrafeModule module = (TargetStrafeModule)ModuleManager.getInstance().getModule(TargetStrafeModule.class);
        if (module.isEnabled() && module.target != null && module.selected != null && (!TargetStrafeModule.spacebarOnly.getValue() || MovementUtils.gameClient.options.keyJump.isDown())) {
            direction = MovementUtils.getTargetStrafeDirection(module);
        }
        MovementUtils.gameClient.player.setDeltaMovement(-Math.sin(direction) * speed, MovementUtils.gameClient.player.getDeltaMovement().y, Math.cos(direction) * speed);
    }

    public static void addTargetStrafeSpeed(double speed, boolean useRotation) {
        float direction = MovementUtils.getInputDirection(useRotation ? RotationManager.effectiveRotation.yaw() : MovementUtils.gameClient.player.getYRot(), true);
        TargetStrafeModule module = (TargetStrafeModule)ModuleManager.getInstance().getModule(TargetStrafeModule.class);
        if (module.isEnabled() && module.target != null && module.selected != null && (!TargetStrafeModule.spacebarOnly.getValue() || MovementUtils.gameClient.options.keyJump.isDown())) {
            direction = MovementUtils.getTargetStrafeDirection(module);
        }
        MovementUtils.gameClient.player.push(-Math.sin(direction) * speed, 0.0, Math.cos(direction) * speed);
    }

    public static void addStrafeSpeed(double speed) {
        if (MovementUtils.isMoving()) {
            double direction = MovementUtils.getDirection();
            MovementUtils.gameClient.player.push(-Mth.sin((float)direction) * speed, 0.0, Mth.cos((float)direction) * speed);
        }
    }

    public static double getDirection() {
        float yaw = MovementUtils.gameClient.player.getYRot();
        if (MovementUtils.gameClient.player.input.keyPresses.backward()) {
            yaw += 180.0f;
        }
        float multiplier = 1.0f;
        if (MovementUtils.gameClient.player.input.keyPresses.backward()) {
            multiplier = -0.5f;
        } else if (MovementUtils.gameClient.player.input.keyPresses.forward()) {
            multiplier = 0.5f;
        }
        if (MovementUtils.gameClient.player.input.keyPresses.left()) {
            yaw -= 90.0f * multiplier;
        }
        if (MovementUtils.gameClient.player.input.keyPresses.right()) {
            yaw += 90.0f * multiplier;
        }
        return Math.toRadians(yaw);
    }

    public static void strafe() {
        MovementUtils.setStrafeSpeed(MovementUtils.getHorizontalSpeed());
    }

    public static boolean isMoving() {
        return MovementUtils.gameClient.player.input.getMoveVector().y != 0.0f || MovementUtils.gameClient.player.input.getMoveVector().x != 0.0f;
    }

    public static double getHorizontalSpeed() {
        return Math.hypot(MovementUtils.gameClient.player.getDeltaMovement().x, MovementUtils.gameClient.player.getDeltaMovement().z);
    }

    public static float getMovementDirectionOfInput(float yaw, MovementKeys keys) {
        float direction = yaw;
        float multiplier = 1.0f;
        if (keys.backwards()) {
            direction += 180.0f;
            multiplier = -0.5f;
        } else if (keys.forwards()) {
            multiplier = 0.5f;
        }
        if (keys.left()) {
            direction -= 90.0f * multiplier;
        }
        if (keys.right()) {
            direction += 90.0f * multiplier;
        }
        return direction;
    }

    public static void smoothStrafe(double strength) {
        strength /= 100.0;
        strength = Math.min(1.0, Math.max(0.0, strength));
        double motionX = MovementUtils.gameClient.player.getDeltaMovement().x;
        double motionZ = MovementUtils.gameClient.player.getDeltaMovement().z;
        MovementUtils.strafe();
        Vec3 motion = MovementUtils.gameClient.player.getDeltaMovement();
        MovementUtils.gameClient.player.setDeltaMovement(motionX + (motion.x - motionX) * strength, motion.y, motionZ + (motion.z - motionZ) * strength);
    }

    public static void applyMultiKeyDrag() {
        KeyMapping[] keys = new KeyMapping[]{MovementUtils.gameClient.options.keyUp, MovementUtils.gameClient.options.keyRight, MovementUtils.gameClient.options.keyDown, MovementUtils.gameClient.options.keyLeft};
        int[] pressed = new int[]{0};
        Arrays.stream(keys).forEach(key -> MovementUtils.countPressedKeyForDrag(pressed, (KeyMapping)key));
        if (pressed[0] != 1) {
            double amount = 0.0;
            amount += !MovementUtils.gameClient.player.onGround() ? 0.0005199896488849598 : 0.0026000750109401644;
            MovementUtils.pushAlongDirection(-amount);
        }
    }

    public static void applySingleKeyBoost() {
        KeyMapping[] keys = new KeyMapping[]{MovementUtils.gameClient.options.keyUp, MovementUtils.gameClient.options.keyRight, MovementUtils.gameClient.options.keyDown, MovementUtils.gameClient.options.keyLeft};
        int[] pressed = new int[]{0};
        Arrays.stream(keys).forEach(key -> MovementUtils.countPressedKey(pressed, (KeyMapping)key));
        if (pressed[0] == 1) {
            double amount = 0.0;
            amount += MovementUtils.gameClient.player.onGround() ? 0.0026000750109401644 : 0.0005199896488849598;
            MovementUtils.pushAlongDirection(amount);
        }
    }

    public static void pushAlongDirection(double amount) {
        if (MovementUtils.isMoving()) {
            double direction = MovementUtils.getDirection();
            MovementUtils.gameClient.player.push(-Mth.sin((float)direction) * amount, 0.0, Mth.cos((float)direction) * amount);
        }
    }

    public static MotionVector predictPosition(Entity entity, MovementInputVector input, int ticks, boolean sprinting) {
        double deltaX = entity.getX() - entity.xo;
        double deltaZ = entity.getZ() - entity.zo;
        return predictPosition(new MotionVector(entity.getX(), entity.getY(), entity.getZ()), new MotionVector(deltaX, 0.0, deltaZ), entity.yRot, input, ticks, sprinting);
    }

    public static MotionVector predictPosition(MotionVector position, MotionVector motion, float yaw, MovementInputVector input) {
        return MovementUtils.predictPosition(position, motion, yaw, input, 1, input.x != 0.0f || input.y != 0.0f);
    }

    public static MotionVector predictPosition(MotionVector position, MotionVector motion, float yaw, MovementInputVector input, int ticks, boolean sprinting) {
        for (int tick = 0; tick < ticks; ++tick) {
            double[] acceleration;
            motion.z *= 0.546000063419342;
            motion.x *= 0.546000063419342;
            if ((acceleration = MovementUtils.getInputAcceleration(input.x, input.y, true, yaw, sprinting)) == null) break;
            motion.x += acceleration[0];
            motion.y = 0.0;
            motion.z += acceleration[1];
            position = position.add(motion);
        }
        return position;
    }

    public static double[] getInputAcceleration(float inputX, float inputY, boolean usePlayerSpeed, float yaw, boolean sprinting) {
        float sin;
        float cos;
        float accelerationZ;
        float length;
        float friction = 0.02f;
        float speed = MovementUtils.gameClient.player.getSpeed();
        if (usePlayerSpeed) {
            friction = speed / 2.0f * 0.9999998f;
        }
        if (sprinting) {
            length = usePlayerSpeed ? speed / 2.0f : 0.02f;
            friction = (float)((double)friction + 0.3 * (double)length);
        }
        if ((length = inputX * inputX + inputY * inputY) >= 1.0E-4f) {
            if ((length = Mth.sqrt(length)) < 1.0f) {
                length = 1.0f;
            }
            length = friction / length;
            sin = Mth.sin(yaw * 3.1415927f / 180.0f);
            cos = Mth.cos(yaw * 3.1415927f / 180.0f);
            float accelerationX = (inputX *= length) * cos - (inputY *= length) * sin;
            accelerationZ = inputY * cos + inputX * sin;
            return new double[]{accelerationX, accelerationZ};
        }
        return null;
    }

    private static void countPressedKey(int[] counter, KeyMapping key) {
        counter[0] = counter[0] + (key.isDown() ? 1 : 0);
    }

    private static void countPressedKeyForDrag(int[] counter, KeyMapping key) {
        counter[0] = counter[0] + (key.isDown() ? 1 : 0);
    }

    public static double getPredictedMotionY(double motionY) {
        return (motionY - 0.08) * 0.9800000190734863;
    }

    @Generated
    private MovementUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static class MotionVector {
        public double x;
        public double y;
        public double z;

        public MotionVector(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public MotionVector add(double x, double y, double z) {
            return new MotionVector(this.x + x, this.y + y, this.z + z);
        }

        public MotionVector add(MotionVector other) {
            return this.add(other.x, other.y, other.z);
        }
    }

    public static final class MovementInputVector {
        public float x;
        public float y;

        @Generated
        public MovementInputVector(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
