/*
 * Switches the hotbar selection to a sword when an enemy event fires, and lets other code ask
 * whether a weapon is at hand. The static isSwordAvailable checks only the main-hand item while
 * the module is disabled; while it is enabled, it scans the hotbar and sets swordPending, so the
 * next enemy event swaps even with the use key held. The listener and the query share only that
 * flag.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.EnemyEvent;
import dalrevio.service.ModuleManager;

import eu.syrino.api.module.data.Category;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

@ModuleDescriptor(name = "Auto Sword", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoSwordModule extends dalrevio.Module {
    private boolean swordPending = false;

    /**
     * While a sword request is pending, the use-key check is skipped, so the swap happens even
     * with the use key held. The next enemy event with a player present clears swordPending.
     */
    private final EventListener<EnemyEvent> enemyListener = event -> {
        if (gameClient.player == null) return;
        if (!swordPending) {
            if (gameClient.options.keyUse.isDown()) return;
        }
        swordPending = false;
        // Stays -1 if none of the nine hotbar slots holds a sword, leaving the selection
        // unchanged; otherwise the lowest matching index wins.
        int slot = -1;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = gameClient.player.getInventory().getItem(i);
            if (stack.is(ItemTags.SWORDS)) { slot = i; break; }
        }
        if (slot != -1) gameClient.player.getInventory().setSelectedSlot(slot);
    };

    public AutoSwordModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public static boolean isSwordAvailable() {
        // In the disabled branch, a held sword, axe, pickaxe or hoe all count as available.
        AutoSwordModule module = (AutoSwordModule) ModuleManager.getInstance().getModule(AutoSwordModule.class);
        if (!module.isEnabled()) {
            ItemStack held = gameClient.player.getMainHandItem();
            return held.is(ItemTags.SWORDS) || held.is(ItemTags.AXES) || held.is(ItemTags.PICKAXES) || held.is(ItemTags.HOES);
        }
        boolean found = false;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = gameClient.player.getInventory().getItem(i);
            if (stack.is(ItemTags.SWORDS)) { found = true; break; }
        }
        // Set whether or not a sword was found.
        module.swordPending = true;
        return found;
    }
}
