/*
 * Jumps for the player at a block edge while walking. On each input event the listener requires
 * the player to be moving on the ground, not crouched, with the shift and jump keys up, and then
 * calls isEdgeAhead. That method predicts one tick of the current input and probes the ground just
 * ahead along that direction. It also tests the lowered player box now and one tick later, and a
 * positive result sets jumping for that input.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PlayerInputEvent;
import dalrevio.input.SimulatedInput;
import dalrevio.module.moderncombat.AutoWindChargeModule;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementKeys;
import dalrevio.world.MovementPathFinder;
import dalrevio.world.MovementUtils;
import dalrevio.world.Prediction;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Parkour Module
 */
@ModuleDescriptor(
        name = "Parkour",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class ParkourModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting value = new NumberSetting("Edge distance", 0.01, 0.01, 0.5, 0.001, generic);

    public ParkourModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public final EventListener<PlayerInputEvent> inputListener = event -> {
        boolean should = MovementUtils.isMoving() && gameClient.player.onGround() &&
                !gameClient.player.isShiftKeyDown() && !gameClient.options.keyShift.isDown() && !gameClient.options.keyJump.isDown()
                && isEdgeAhead(event.getInput(), value.getValue().floatValue());
        if (should) {
            event.setJumping(true);
        }
    };

    public static boolean isEdgeAhead(MovementKeys input, double distance) {
        // Adding 90 degrees makes cos and sin of this angle the horizontal forward vector in
        // Minecraft's yaw convention, used below when the predicted speed is too small.
        float inputYaw = (float)Math.toRadians(AutoWindChargeModule.getMovementDirectionOfInput(gameClient.player.getYRot(), input) + 90.0F);

        SimulatedInput simulatedInput = SimulatedInput.fromKeys(input);
        // Sneak and jump are cleared so the prediction reflects plain walking from the current
        // position.
        simulatedInput.sneaking = false;
        simulatedInput.jumping = false;

        Prediction prediction = Prediction.create(simulatedInput);
        prediction.pos = gameClient.player.position();
        prediction.process();

        Vec3 vel = prediction.velocity;
        Vec3 motion;

        // Fall back to the input direction when the predicted horizontal speed is negligible
        if (vel.horizontalDistanceSqr() > 9.0E-6) {
            // 9.0E-6 is 0.003 squared, so above 0.003 blocks per tick the predicted direction is
            // used, with its vertical part dropped before normalizing.
            motion = vel.multiply(1.0, 0.0, 1.0).normalize();
        } else {
            motion = new Vec3(Math.cos(inputYaw), 0.0, Math.sin(inputYaw));
        }

        Vec3 startPos = gameClient.player.position().add(0.0, -0.1, 0.0);
        Vec3 endPos = startPos.add(motion.scale(distance));

        // Any non-null result for the segment starting 0.1 below the feet and reaching distance
        // blocks ahead counts as an edge.
        if (MovementPathFinder.clipThroughCollisions(startPos, endPos) != null) {
            return true;
        }

        Vec3 futurePos = prediction.pos.add(vel.multiply(1.0, 0.0, 1.0));

        return canStandAt(gameClient.player.position()) || canStandAt(futurePos);
    }

    private static boolean canStandAt(Vec3 position) {
        // The box is narrowed by 0.05 per side and shifted by fallDistance minus maxUpStep. On the
        // ground with fallDistance 0 and a step height of 0.6 it sits 0.6 lower, so this returns
        // true when that lowered box overlaps nothing.
        AABB box = gameClient.player.getDimensions(gameClient.player.getPose()).makeBoundingBox(position)
                .inflate(-0.05, 0.0, -0.05)
                .move(0.0, gameClient.player.fallDistance - gameClient.player.maxUpStep(), 0.0);
        return gameClient.player.level().noCollision(gameClient.player, box);
    }
}
