package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.hud.NotifyHud;
import dalrevio.render.ItemIconRenderer;
import dalrevio.util.InventoryUtils;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;

@ModuleDescriptor(name = "Key Pearl", category = Category.UTILITY, subcategory = "PLAYER")
public class KeyPearlModule extends dalrevio.Module {
    private final EventListener<TickEvent> tickListener = (event) -> {
        int displaySlot = InventoryUtils.get(Items.ENDER_PEARL);
        if (displaySlot == -1) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.ERROR, "No ender pearl found in hotbar.", 5000L, new ItemIconRenderer(Items.ENDER_PEARL)));
            this.toggleSilently();
        } else {
            int oldSlot = gameClient.player.getInventory().getSelectedSlot();
            gameClient.player.getInventory().setSelectedSlot(displaySlot);
            gameClient.gameMode.useItem(gameClient.player, InteractionHand.MAIN_HAND);
            gameClient.player.getInventory().setSelectedSlot(oldSlot);
            this.toggleSilently();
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

    public KeyPearlModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }
}
