// Stand-in for Minecraft's LocalPlayer (not served by any registry): plain state only, no game logic.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec2;

/**
 * The player this client controls: turns held keys into movement input and reports its position
 * and rotation to the server.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private static final double MIN_MOVE_SQUARED = 4.0E-8;
    private static final int POSITION_REMINDER_INTERVAL = 20;
    public ClientPacketListener connection;
    public ClientInput input = new ClientInput();
    public float yBob;
    public float xBob;
    public float yBobO;
    public float xBobO;
    protected final Minecraft minecraft;
    private double xLast;
    private double yLast;
    private double zLast;
    private float yRotLast;
    private float xRotLast;
    private boolean lastOnGround;
    private boolean lastHorizontalCollision;
    private int positionReminder;
    private boolean wasSprinting;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, minecraft.getGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void tick() {
        super.tick();
        this.aiStep();
        if (this.isPassenger()) {
            this.connection.send(new ServerboundMovePlayerPacket.Rot(this.getYRot(), this.getXRot(), this.onGround(), this.horizontalCollision));
        } else {
            this.sendPosition();
        }
    }

    /** Sends the position and rotation when they changed, at least every 20 ticks. */
    private void sendPosition() {
        this.sendIsSprintingIfNeeded();
        if (!this.isControlledCamera()) {
            return;
        }
        double dx = this.getX() - this.xLast;
        double dy = this.getY() - this.yLast;
        double dz = this.getZ() - this.zLast;
        double dYRot = this.getYRot() - this.yRotLast;
        double dXRot = this.getXRot() - this.xRotLast;
        this.positionReminder++;
        boolean moved = dx * dx + dy * dy + dz * dz > MIN_MOVE_SQUARED || this.positionReminder >= POSITION_REMINDER_INTERVAL;
        boolean rotated = dYRot != 0.0 || dXRot != 0.0;
        if (moved && rotated) {
            this.connection.send(new ServerboundMovePlayerPacket.PosRot(this.getX(), this.getY(), this.getZ(), this.getYRot(), this.getXRot(), this.onGround(), this.horizontalCollision));
        } else if (moved) {
            this.connection.send(new ServerboundMovePlayerPacket.Pos(this.getX(), this.getY(), this.getZ(), this.onGround(), this.horizontalCollision));
        } else if (rotated) {
            this.connection.send(new ServerboundMovePlayerPacket.Rot(this.getYRot(), this.getXRot(), this.onGround(), this.horizontalCollision));
        } else if (this.lastOnGround != this.onGround() || this.lastHorizontalCollision != this.horizontalCollision) {
            this.connection.send(new ServerboundMovePlayerPacket.StatusOnly(this.onGround(), this.horizontalCollision));
        }
        if (moved) {
            this.xLast = this.getX();
            this.yLast = this.getY();
            this.zLast = this.getZ();
            this.positionReminder = 0;
        }
        if (rotated) {
            this.yRotLast = this.getYRot();
            this.xRotLast = this.getXRot();
        }
        this.lastOnGround = this.onGround();
        this.lastHorizontalCollision = this.horizontalCollision;
    }

    private void sendIsSprintingIfNeeded() {
        boolean sprinting = this.isSprinting();
        if (sprinting != this.wasSprinting) {
            this.connection.send(new ServerboundPlayerCommandPacket(this,
                    sprinting ? ServerboundPlayerCommandPacket.Action.START_SPRINTING : ServerboundPlayerCommandPacket.Action.STOP_SPRINTING));
            this.wasSprinting = sprinting;
        }
    }

    /** The server is told of each arm swing. */
    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
        this.connection.send(new ServerboundSwingPacket(hand));
    }

    protected boolean isControlledCamera() {
        return this.minecraft.getCameraEntity() == this;
    }

    /** Reads the input of this tick into the movement fields, then moves. */
    public void aiStep() {
        this.yBobO = this.yBob;
        this.xBobO = this.xBob;
        this.input.tick();
        Vec2 movement = this.isSlowDueToUsingItem() ? this.modifyInput(this.input.getMoveVector()) : this.input.getMoveVector();
        this.xxa = movement.x;
        this.zza = movement.y;
        this.jumping = this.input.keyPresses.jump();
        this.setShiftKeyDown(this.input.keyPresses.shift());
        if (this.input.keyPresses.sprint() && this.canStartSprinting()) {
            this.setSprinting(true);
        }
        super.aiStep();
    }

    private Vec2 modifyInput(Vec2 movement) {
        return movement.scale(this.itemUseSpeedMultiplier());
    }

    private boolean isSlowDueToUsingItem() {
        return this.isUsingItem() && !this.isPassenger();
    }

    private float itemUseSpeedMultiplier() {
        return 0.2F;
    }

    private boolean canStartSprinting() {
        return !this.isSprinting() && this.isSprintingPossible(this.isUnderWater()) && !this.isSlowDueToUsingItem();
    }

    /** Under water a forward impulse is enough; on land the forward input must be almost full. */
    private boolean isSprintingPossible(boolean underWater) {
        return underWater ? this.input.hasForwardImpulse() : this.input.getMoveVector().y >= 0.8F;
    }

    /** The stand-in has no blocks to push the player out of. */
    private void moveTowardsClosestSpace(double x, double z) {
    }

    @Override
    public void closeContainer() {
        this.connection.send(new ServerboundContainerClosePacket(this.containerMenu.containerId));
        this.clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        this.minecraft.gui.setScreen(null);
    }
}
