package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementUtils;

import eu.syrino.api.module.data.Category;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("ConstantConditions") @ModuleDescriptor(name = "Spider",
        category = Category.MOVEMENT,
        subcategory = "BASICS",
        brief = "Climb walls")
public class SpiderModule extends dalrevio.Module {
    /* Settings */
    private static final SettingGroup settings = new SettingGroup("Settings");

    private static final BooleanSetting sendOngroundPacket = new BooleanSetting("Send onGround packet", true, settings);
    private static final BooleanSetting autoSprint = new BooleanSetting("Auto Sprint", true, settings);

    private static final NumberSetting climbY = new NumberSetting("Climb Y", 0.42, 0.01, 1.0, 0.01, settings);
    private static final NumberSetting strafeSpeed = new NumberSetting("Strafe Speed", 0.3, 0.01, 1.0, 0.01, settings);

    public SpiderModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player == null || gameClient.level == null || gameClient.player.isSpectator() ||
                gameClient.player.onGround() || !gameClient.player.horizontalCollision) return;

        Vec3 velocity = gameClient.player.getDeltaMovement();

        if (autoSprint.getValue() && MovementUtils.isMoving()) gameClient.player.setSprinting(true);

        gameClient.player.setDeltaMovement(velocity.x, climbY.getValue().doubleValue(), velocity.z);
        if (MovementUtils.isMoving()) MovementUtils.setStrafeSpeed(strafeSpeed.getValue().floatValue());
        gameClient.player.setOnGround(true);

        if (sendOngroundPacket.getValue() && gameClient.getConnection() != null) {
            gameClient.getConnection().send(new ServerboundMovePlayerPacket.StatusOnly(true,
                    gameClient.player.horizontalCollision));
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }
}
