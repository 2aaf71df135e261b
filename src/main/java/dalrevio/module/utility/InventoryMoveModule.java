package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.FrameEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.TickEvent;
import dalrevio.gui.DeferredInventoryScreen;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementKeys;

import com.mojang.blaze3d.platform.InputConstants;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;

@ModuleDescriptor(name = "Inventory Move", category = Category.UTILITY, subcategory = "GAME")
public class InventoryMoveModule extends dalrevio.Module {
    private static final SettingGroup group = new SettingGroup("Settings");
    public static final EnumSetting<InventoryMoveMode> mode;
    @Setter
    private List<ServerboundContainerClickPacket> pendingClicks = new ArrayList();
    @Setter
    private boolean inputLocked = false;
    private final EventListener<TickEvent> tickListener = (event) -> {
        if (!this.pendingClicks.isEmpty()) {
            if (!mode.isSelected(InventoryMoveMode.GRIM) || this.inputLocked) {
                for (ServerboundContainerClickPacket packet : this.pendingClicks) {
                    gameClient.getConnection().send(packet);
                }

                this.pendingClicks.clear();
            }
        }
    };
    private final EventListener<PlayerInputEvent> inputListener = (event) -> {
        if (mode.isSelected(InventoryMoveMode.GRIM) && !this.pendingClicks.isEmpty()) {
            this.inputLocked = true;
            event.setInput(new MovementKeys(false, false, false, false));
            event.setSprinting(false);
            event.setSneaking(false);
        }
    };
    private final EventListener<FrameEvent> screenListener = (event) -> {
        if (gameClient.level != null) {
            if (gameClient.gui.screen() instanceof DeferredInventoryScreen) {
                KeyMapping[] keys = new KeyMapping[]{gameClient.options.keyUp, gameClient.options.keyDown, gameClient.options.keyLeft, gameClient.options.keyRight, gameClient.options.keyJump, gameClient.options.keyShift};
                for (KeyMapping mapping : keys) {
                    boolean keyDown = InputConstants.isKeyDown(gameClient.getWindow(), KeyBindingHelper.getBoundKeyOf(mapping).getValue());
                    KeyMapping.set(KeyBindingHelper.getBoundKeyOf(mapping), keyDown);
                }
            }
        }
    };

    public InventoryMoveModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }

    static {
        mode = new EnumSetting<>("Mode", false, group, InventoryMoveMode.GRIM);
    }

    public static enum InventoryMoveMode {
        VANILLA,
        GRIM;
    }

}
