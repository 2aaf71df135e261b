/*
 * Builds a ClientInput from movement key flags and turns them into forward and sideways movement
 * values on tick. Flags come from explicit arguments, from fromPlayerMovement, which infers keys,
 * sprint and jump from a player's step since the previous position, or from fromKeys, which pairs
 * given keys with the local player's jump, sprint and sneak state. The movement values stay zero
 * until tick runs.
 */
package dalrevio.input;

import dalrevio.world.MovementKeys;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.client.player.ClientInput;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class SimulatedInput extends ClientInput implements GameAccessor {
    public boolean forward;
    public boolean backward;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean sneaking;
    public boolean sprinting;

    public float forwardMovement;
    public float sidewaysMovement;

    public SimulatedInput(MovementKeys keys, boolean jumping, boolean sprinting, boolean sneaking) {
        forward = keys.forwards();
        backward = keys.backwards();
        left = keys.left();
        right = keys.right();
        this.jumping = jumping;
        this.sneaking = sneaking;
        this.sprinting = sprinting;
    }

    public void tick() {
        // Opposite keys cancel, so both or neither pressed gives 0; otherwise forward gives 1 and
        // backward gives -1.
        if (forward != backward)
            forwardMovement = (float) (forward ? 1.0 : -1.0);
        else
            forwardMovement = 0;

        // The sideways value reads the left and right fields set in
        // the constructor.
        sidewaysMovement = left == right ? 0 : left ? 1 : -1;

        // Sneaking scales both axes to 30 percent, so forward plus left while sneaking gives 0.3
        // and 0.3.
        if (sneaking) {
            sidewaysMovement *= 0.3;
            forwardMovement *= 0.3;
        }
    }

    public static SimulatedInput fromPlayerMovement(Player player) {
        Vec3 movement = player.position().subtract(new Vec3(player.xo, player.yo, player.zo));
        double horizontalDistSq = movement.horizontalDistanceSqr();

        // A horizontal step of at least 0.121 counts as sprinting, since 0.121 squared is
        // 0.014641.
        boolean sprinting = horizontalDistSq >= 0.014641;

        // Steps under 0.05 (0.0025 squared) press no keys at all.
        final MovementKeys keys = horizontalDistSq > 0.05 * 0.05
                ? fromMovementVector(movement, player)
                : new MovementKeys(false, false, false, false);

        return new SimulatedInput(
                keys,
                !player.onGround(), // Best guess for jumping
                sprinting,
                player.isShiftKeyDown()
        );
    }

    private static MovementKeys fromMovementVector(Vec3 movement, Player player) {
        // Example: with yaw 0, motion along +z gives angle 0 and only forward, while motion along
        // -x gives atan2(1, 0), which is 90 degrees and only right.
        float moveYaw = (float) Math.atan2(-movement.x, movement.z);
        float playerYaw = (float) Math.toRadians(Mth.wrapDegrees(player.getYRot()));
        float relativeAngle = (float) Math.toDegrees(Mth.wrapDegrees(moveYaw - playerYaw));
        float angle = Mth.wrapDegrees(relativeAngle);

        boolean forward = false;
        boolean backward = false;
        boolean left = false;
        boolean right = false;

        // Forward/Backward
        if (angle >= -70 && angle <= 70) {
            forward = true;
        } else if (angle < -110 || angle > 110) {
            backward = true;
        }

        // Left/Right
        if (angle >= 20 && angle <= 160) {
            right = true;
        } else if (angle >= -160 && angle <= -20) {
            left = true;
        }

        return new MovementKeys(forward, backward, left, right);
    }

    public static SimulatedInput fromKeys(MovementKeys keys) {
        return new SimulatedInput(
                keys,
                gameClient.player.input.keyPresses.jump(),
                gameClient.player.isSprinting(),
                gameClient.player.isShiftKeyDown()
        );
    }
}
