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

@ModuleDescriptor(name = "Firework Bind", category = Category.UTILITY, subcategory = "PLAYER")
public class FireworkBindModule extends dalrevio.Module {
    private final EventListener<TickEvent> tickListener = (event) -> {
        int displaySlot = InventoryUtils.get(Items.FIREWORK_ROCKET);
        if (displaySlot == -1) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.ERROR, "No ender firework found in hotbar.", 5000L, new ItemIconRenderer(Items.FIREWORK_ROCKET)));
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

    public FireworkBindModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }
}
