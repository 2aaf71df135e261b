/*
 * Detaches the view from the player: while enabled, the fake fields hold a separate camera
 * position and rotation, and each tick moves mouse and movement-key input onto them instead of
 * onto the player. onEnable places the camera at the player's eyes and records the player's
 * rotation. The tick listener folds rotation changes into the camera, resets the player to the
 * recorded rotation, moves the camera with getMoveDelta and Space/Left Shift, and clears jump and
 * sneak. The input listener withholds live movement keys from the player, and onDisable restores
 * rotation and physics.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.MovementKeys;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import com.mojang.blaze3d.platform.InputConstants;

import eu.syrino.api.module.data.Category;

import lombok.Getter;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.LivingEntity;

@ModuleDescriptor(name = "Free Cam", category = Category.RENDER, subcategory = "WORLD")
@Getter
public class FreeCamModule extends dalrevio.Module {

    private static final SettingGroup group = new SettingGroup("Generic");
    /**
     * Distance the camera moves per tick on each active axis, used both by getMoveDelta and by the
     * vertical keys.
     */
    private static final NumberSetting speed = new NumberSetting(
            "Speed",
            1,
            0.1f,
            5,
            0.1,
            group
    );

    private static final BooleanSetting toggleOnDamage = new BooleanSetting(
            "Toggle on damage",
            true,
            group);

    private float fakeYaw;
    private float fakePitch;
    private float prevFakeYaw;
    private float prevFakePitch;
    private float prevScroll;
    private double fakeX;
    private double fakeY;
    private double fakeZ;
    private double prevFakeX;
    private double prevFakeY;
    private double prevFakeZ;
    public LivingEntity trackEntity;
    /**
     * Player rotation when the module was enabled; each tick measures mouse movement against it
     * and resets the player to it, and onDisable restores it.
     */
    private float startPitch = 0;
    private float startYaw = 0;

    public FreeCamModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    public void onEnable() {
        gameClient.smartCull = false;
        trackEntity = null;
        fakePitch = gameClient.player.getXRot();
        fakeYaw = gameClient.player.getYRot();
        prevFakePitch = fakePitch;
        prevFakeYaw = fakeYaw;
        fakeX = gameClient.player.getX();
        // Adding the eye height for the current pose puts the camera at the player's eyes rather
        // than feet; the previous Y copies it so previous and current values start equal.
        fakeY = gameClient.player.getY() + gameClient.player.getEyeHeight(gameClient.player.getPose());
        fakeZ = gameClient.player.getZ();
        prevFakeX = gameClient.player.getX();
        prevFakeY = fakeY;
        prevFakeZ = gameClient.player.getZ();
        startPitch = gameClient.player.getXRot();
        startYaw = gameClient.player.getYRot();
    }

    @Override
    public void onDisable() {
        gameClient.smartCull = true;
        gameClient.player.noPhysics = false;
        gameClient.player.setXRot(startPitch);
        gameClient.player.setYRot(startYaw);
    }

    private final EventListener<TickEvent> event = (tick) -> {
        prevFakeYaw = fakeYaw;
        prevFakePitch = fakePitch;

        // Mouse movement since the last tick is moved onto the camera, the player keeps its start rotation
        float yaw = gameClient.player.getYRot() - startYaw;
        float pitch = gameClient.player.getXRot() - startPitch;

        // Yaw is unbounded, while pitch is clamped to [-90, 90] so the camera cannot flip over.
        // Example: startYaw 10 and a player yaw of 13 after mouse movement add 3 to fakeYaw, and
        // the player is then set back to 10.
        fakeYaw += yaw;
        fakePitch = Math.max(-90f, Math.min(90f, fakePitch + pitch));

        gameClient.player.setYRot(startYaw);
        gameClient.player.setXRot(startPitch);

        RotationManager.requestRotation(
                this,
                new Rotation(fakeYaw, fakePitch),
                BlockPlacementRequestPriority.VERY_IMPORTANT,
                180,
                180,
                MovementFixMode.STRICT
        );

        gameClient.player.noPhysics = true;

        prevFakeX = fakeX;
        prevFakeZ = fakeZ;

        // While trackEntity is set, horizontal movement is skipped, but the previous X and Z were
        // already updated, so both stay equal.
        if (trackEntity == null) {
            double[] dir = getMoveDelta(speed.getValue().floatValue());
            fakeX += dir[0];
            fakeZ += dir[1];
        }

        prevFakeY = fakeY;
        float value = 0;
        // Holding both keys cancels out to no vertical movement.
        if (InputConstants.isKeyDown(gameClient.getWindow(), InputConstants.KEY_LSHIFT)) {
            value -= speed.getValue().floatValue();
        }
        if (InputConstants.isKeyDown(gameClient.getWindow(), InputConstants.KEY_SPACE)) {
            value += speed.getValue().floatValue();
        }
        fakeY += value;

        // Clearing jump and sneak on both the player and the key bindings keeps the keys that
        // drive the camera vertically from making the player jump or crouch.
        gameClient.player.setJumping(false);
        gameClient.player.setShiftKeyDown(false);
        gameClient.options.keyShift.setDown(false);
        gameClient.options.keyJump.setDown(false);
    };

    /**
     * Turns held movement keys into an X/Z step relative to fakeYaw; opposite keys cancel. Forward
     * plus a strafe key turns the heading 45 degrees and drops the strafe, so diagonals move at
     * the given speed, not the sum of two axes. Example: fakeYaw 0 with only forward gives
     * sin(90°)=1, cos(90°)=0, so the result is (0, speed), toward +Z; only left gives (speed, 0).
     */
    public double[] getMoveDelta(double moveSpeed) {
        float fwd = 0;
        float str = 0;
        if (gameClient.options.keyUp.isDown()) {
            fwd += 1;
        }
        if (gameClient.options.keyDown.isDown()) {
            fwd -= 1;
        }
        if (gameClient.options.keyLeft.isDown()) {
            str += 1;
        }
        if (gameClient.options.keyRight.isDown()) {
            str -= 1;
        }
        float fYaw = fakeYaw;
        if (fwd != 0) {
            if (str > 0) {
                fYaw += fwd > 0 ? -45 : 45;
            } else if (str < 0) {
                fYaw += fwd > 0 ? 45 : -45;
            }
            str = 0;
            if (fwd > 0) {
                fwd = 1;
            } else if (fwd < 0) {
                fwd = -1;
            }
        }
        double sin = Math.sin(Math.toRadians(fYaw + 90));
        double cos = Math.cos(Math.toRadians(fYaw + 90));
        double posX = (fwd * moveSpeed * cos) + (str * moveSpeed * sin);
        double posZ = (fwd * moveSpeed * sin) - (str * moveSpeed * cos);

        return new double[]{posX, posZ};
    }



    /**
     * Each input event replaces the player's movement keys with ones read from a newly constructed
     * ClientInput instead of the live one, so held keys steer only the camera.
     */
    private final EventListener<PlayerInputEvent> inputEvent = event -> {
        if (gameClient.player != null) {
            event.setInput(MovementKeys.fromClientInput(
                    new ClientInput()));
        }
    };
}
