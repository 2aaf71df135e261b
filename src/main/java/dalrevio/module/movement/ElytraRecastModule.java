package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.TickEvent;
import dalrevio.event.UpdateEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Input;

@ModuleDescriptor(
        name = "Elytra Recast",
        category = Category.MOVEMENT,
        subcategory = "BASICS"
)
public class ElytraRecastModule extends dalrevio.Module {
    public static final BooleanSetting elytraAbuse = new BooleanSetting("Elytra Abuse", false);
    public static final BooleanSetting factorAdd = new BooleanSetting("Factor Add", true, new SettingGroup("dsdaa", elytraAbuse::getValue));
    public static final BooleanSetting doubleJump = new BooleanSetting("Double Jump", false);
    public static final BooleanSetting pitch = new BooleanSetting("Pitch", false);
    public static final NumberSetting pitchValue = new NumberSetting("Pitch Value", 80, -90, 90, 1, new SettingGroup("dss", pitch::getValue));

    public ElytraRecastModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public boolean hasGlider() {
        return gameClient.player.getItemBySlot(EquipmentSlot.CHEST).get(DataComponents.GLIDER) != null;
    }

    public void forceFallFlying() {
        // keep the current key presses but release jump
        Input current = gameClient.player.input.keyPresses;
        gameClient.player.input.keyPresses = new Input(current.forward(), current.backward(), current.left(), current.right(), false, current.shift(), current.sprint());

        gameClient.player.startFallFlying();
        gameClient.getConnection().send(new ServerboundPlayerCommandPacket(gameClient.player, ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (hasGlider() && !elytraAbuse.getValue() && gameClient.player.fallDistance > 0 && !gameClient.player.isFallFlying() && !gameClient.player.onGround() && gameClient.player.getDeltaMovement().y != 0.0) {
            forceFallFlying();
        }

        if (pitch.getValue() && hasGlider()) {
            RotationManager.requestRotation(this, new Rotation(gameClient.player.getYRot(), pitchValue.getValue().floatValue()), BlockPlacementRequestPriority.VERY_IMPORTANT, 180f, 180f, MovementFixMode.STRICT);
        }

        if (doubleJump.getValue() && hasGlider()
            && !elytraAbuse.getValue() && gameClient.player.onGround() && !gameClient.player.isFallFlying()) {
            gameClient.player.jumpFromGround();
        }
    };

    private final EventListener<UpdateEvent> updateListener = event -> {
        if (elytraAbuse.getValue()) {
            if (!gameClient.player.isFallFlying()) {
                gameClient.player.startFallFlying();
                GameAccessor.sendPacket(new ServerboundPlayerCommandPacket(gameClient.player, ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
            }
            if (factorAdd.getValue() && gameClient.player.onGround() && SuperFireworkModule.getBPS(gameClient.player) < 45f) {
                gameClient.player.setDeltaMovement(gameClient.player.getDeltaMovement().scale(1.01f));
            }
        }
    };

    private final EventListener<PlayerInputEvent> inputListener = event -> {
        if (hasGlider() && !elytraAbuse.getValue() && !gameClient.player.isFallFlying() && !gameClient.player.onGround() && gameClient.player.getDeltaMovement().y != 0.0) {
            // alternate the jump input every other tick
            event.setJumping(gameClient.player.tickCount % 2 == 0);
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();
    }
}
