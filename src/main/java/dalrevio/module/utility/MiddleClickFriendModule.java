package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

@ModuleDescriptor(
        name = "Middle Click Friend",
        category = Category.UTILITY,
        subcategory = "GAME"
)
public class MiddleClickFriendModule extends dalrevio.Module {

    public MiddleClickFriendModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private boolean wasPressed = false;

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.gui.screen() == null) {
            if (gameClient.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof Player) {
                if (gameClient.options.keyPickItem.isDown() && !wasPressed) {
                    toggleFriend(hit.getEntity().getName().getString());

                    wasPressed = true;
                } else if (!gameClient.options.keyPickItem.isDown()) {
                    wasPressed = false;
                }
            }
        }
    };

    private void toggleFriend(String player) {
        if (CombatManager.getInstance().getFriends().contains(player)) {
            CombatManager.getInstance().getFriends().remove(player);
            GameAccessor.sendChatMessage("§aRemoved §e" + player + " §afrom friends!");
        } else {
            CombatManager.getInstance().getFriends().add(player);
            GameAccessor.sendChatMessage("§aAdded §e" + player + " §ato friends!");
        }
    }

}
