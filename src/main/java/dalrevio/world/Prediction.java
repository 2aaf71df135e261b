package dalrevio.world;

import dalrevio.input.SimulatedInput;

import eu.syrino.misc.misc.GameAccessor;

import lombok.Getter;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Steps a player's movement ahead tick by tick under a SimulatedInput: input acceleration, jumping,
 * block collisions, sneaking at edges, gravity and drag. The world is not changed; only the
 * predicted position, velocity, ground state and fall distance are kept.
 */
public class Prediction implements GameAccessor, Cloneable {
    private static final double GRAVITY = 0.08;
    private static final double SLOW_FALLING_GRAVITY = 0.01;
    private static final double JUMP_VELOCITY = 0.42;
    private static final double SPRINT_JUMP_BOOST = 0.2;
    private static final double SNEAK_EDGE_STEP = 0.05;
    // The same halving steps find how far a blocked move may still go
    private static final int COLLISION_STEPS = 8;

    @Getter
    private final Player target;
    private final SimulatedInput input;
    @Getter
    public Vec3 pos;
    @Getter
    public Vec3 velocity;
    @Getter
    private boolean onGround;
    @Getter
    private float fallDistance;
    // Set once a simulated tick lands the player on the ground
    private boolean landed;

    private Prediction(Player target, SimulatedInput input) {
        this.target = target;
        this.input = input;
        this.pos = target.position();
        this.velocity = target.getDeltaMovement();
        this.onGround = target.onGround();
        this.fallDistance = (float) target.fallDistance;
    }

    public static Prediction create(SimulatedInput input) {
        return create(gameClient.player, input);
    }

    public static Prediction create(Player player, SimulatedInput input) {
        return new Prediction(player, input);
    }

    /**
     * Advances the prediction by one tick.
     */
    public void process() {
        this.input.tick();
        double motionX = this.velocity.x;
        double motionY = this.velocity.y;
        double motionZ = this.velocity.z;
        float yaw = this.target.getYRot() * Mth.DEG_TO_RAD;

        if (this.input.jumping && this.onGround) {
            motionY = JUMP_VELOCITY;
            if (this.target.hasEffect(MobEffects.JUMP_BOOST)) {
                motionY += 0.1 * (this.target.getEffect(MobEffects.JUMP_BOOST).getAmplifier() + 1);
            }
            if (this.input.sprinting) {
                motionX -= Mth.sin(yaw) * SPRINT_JUMP_BOOST;
                motionZ += Mth.cos(yaw) * SPRINT_JUMP_BOOST;
            }
        }

        float blockFriction = this.onGround ? this.getBlockFriction() : 1.0F;
        float speed = this.onGround
                ? this.getMovementSpeed() * (0.21600002F / (blockFriction * blockFriction * blockFriction))
                : (this.input.sprinting ? 0.026F : 0.02F);
        double strafe = this.input.sidewaysMovement * 0.98;
        double forward = this.input.forwardMovement * 0.98;
        double inputLength = strafe * strafe + forward * forward;
        if (inputLength > 1.0E-7) {
            if (inputLength > 1.0) {
                inputLength = Math.sqrt(inputLength);
                strafe /= inputLength;
                forward /= inputLength;
            }
            strafe *= speed;
            forward *= speed;
            motionX += strafe * Mth.cos(yaw) - forward * Mth.sin(yaw);
            motionZ += forward * Mth.cos(yaw) + strafe * Mth.sin(yaw);
        }

        Vec3 movement = new Vec3(motionX, motionY, motionZ);
        if (this.input.sneaking && this.onGround && motionY <= 0.0) {
            movement = this.backOffFromEdge(movement);
        }
        Vec3 moved = this.collide(movement);
        this.pos = this.pos.add(moved);

        boolean wasOnGround = this.onGround;
        this.onGround = movement.y < 0.0 && moved.y != movement.y;
        if (moved.x != movement.x) {
            motionX = 0.0;
        }
        if (moved.z != movement.z) {
            motionZ = 0.0;
        }
        if (moved.y != movement.y) {
            motionY = 0.0;
        }
        if (this.onGround) {
            this.landed |= !wasOnGround;
            this.fallDistance = 0.0F;
        } else if (moved.y < 0.0) {
            this.fallDistance -= (float) moved.y;
        }

        double gravity = motionY <= 0.0 && this.target.hasEffect(MobEffects.SLOW_FALLING) ? SLOW_FALLING_GRAVITY : GRAVITY;
        float drag = blockFriction * 0.91F;
        this.velocity = new Vec3(motionX * drag, (motionY - gravity) * 0.98, motionZ * drag);
    }

    /**
     * Whether the player stands on the ground now and the next horizontal step leaves it with
     * nothing beneath.
     */
    public boolean willFallOffEdge() {
        if (!this.onGround) {
            return false;
        }
        return this.isUnsupported(this.getBox().move(this.velocity.x, 0.0, this.velocity.z));
    }

    /**
     * Whether a simulated tick has landed the player on the ground.
     */
    public boolean willReachTarget() {
        return this.landed;
    }

    @Override
    public Prediction clone() {
        try {
            return (Prediction) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private AABB getBox() {
        return this.target.getDimensions(this.target.getPose()).makeBoundingBox(this.pos);
    }

    private boolean isUnsupported(AABB box) {
        return this.target.level().noCollision(this.target, box.move(0.0, -0.6, 0.0));
    }

    private float getBlockFriction() {
        BlockPos below = BlockPos.containing(this.pos.x, this.pos.y - 0.5000001, this.pos.z);
        return this.target.level().getBlockState(below).getBlock().getFriction();
    }

    private float getMovementSpeed() {
        float speed = this.target.getSpeed();
        // The attribute already holds the sprint bonus while the player really sprints
        if (this.input.sprinting != this.target.isSprinting()) {
            speed = this.input.sprinting ? speed * 1.3F : speed / 1.3F;
        }
        return speed;
    }

    // Sneaking on the ground keeps the player from stepping off a block edge
    private Vec3 backOffFromEdge(Vec3 movement) {
        AABB box = this.getBox();
        double x = movement.x;
        double z = movement.z;
        while (x != 0.0 && this.isUnsupported(box.move(x, 0.0, 0.0))) {
            x = Math.abs(x) < SNEAK_EDGE_STEP ? 0.0 : x - Math.copySign(SNEAK_EDGE_STEP, x);
        }
        while (z != 0.0 && this.isUnsupported(box.move(0.0, 0.0, z))) {
            z = Math.abs(z) < SNEAK_EDGE_STEP ? 0.0 : z - Math.copySign(SNEAK_EDGE_STEP, z);
        }
        while (x != 0.0 && z != 0.0 && this.isUnsupported(box.move(x, 0.0, z))) {
            x = Math.abs(x) < SNEAK_EDGE_STEP ? 0.0 : x - Math.copySign(SNEAK_EDGE_STEP, x);
            z = Math.abs(z) < SNEAK_EDGE_STEP ? 0.0 : z - Math.copySign(SNEAK_EDGE_STEP, z);
        }
        return new Vec3(x, movement.y, z);
    }

    // Moves along Y, then X, then Z, each as far as the blocks let it
    private Vec3 collide(Vec3 movement) {
        AABB box = this.getBox();
        double y = this.clipAxis(box, 0.0, 1.0, 0.0, movement.y);
        box = box.move(0.0, y, 0.0);
        double x = this.clipAxis(box, 1.0, 0.0, 0.0, movement.x);
        box = box.move(x, 0.0, 0.0);
        double z = this.clipAxis(box, 0.0, 0.0, 1.0, movement.z);
        return new Vec3(x, y, z);
    }

    private double clipAxis(AABB box, double axisX, double axisY, double axisZ, double distance) {
        if (distance == 0.0 || this.isFree(box, axisX, axisY, axisZ, distance)) {
            return distance;
        }
        double free = 0.0;
        double blocked = distance;
        for (int step = 0; step < COLLISION_STEPS; step++) {
            double middle = (free + blocked) / 2.0;
            if (this.isFree(box, axisX, axisY, axisZ, middle)) {
                free = middle;
            } else {
                blocked = middle;
            }
        }
        return free;
    }

    private boolean isFree(AABB box, double axisX, double axisY, double axisZ, double distance) {
        return this.target.level().noCollision(this.target, box.move(axisX * distance, axisY * distance, axisZ * distance));
    }
}
