package dalrevio.gui;

import dalrevio.module.utility.InventoryMoveModule;
import dalrevio.service.ModuleManager;

import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.entity.player.Player;

public class DeferredInventoryScreen extends InventoryScreen implements GameAccessor {

    private List<ServerboundContainerClickPacket> pendingClicks = new ArrayList<>();
    private boolean initialized;

    public DeferredInventoryScreen(Player player) {
        super(player);
    }

    @Override
    protected void init() {
        super.init();
        if (!initialized) {
            pendingClicks.clear();
            initialized = true;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        
        InventoryMoveModule module = (InventoryMoveModule) ModuleManager.getInstance().getModule(InventoryMoveModule.class);
        if (module != null && module.isEnabled()) {
            module.setInputLocked(false);
            
            module.setPendingClicks(new ArrayList<>(pendingClicks));
        }
        pendingClicks.clear();
    }

    public void addPendingClick(ServerboundContainerClickPacket packet) {
        pendingClicks.add(packet);
    }
}
