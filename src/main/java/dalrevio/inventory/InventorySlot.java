/*
 * Wraps an item stack with its hotbar index and lets the caller select that slot temporarily,
 * remembering the previously selected slot so restore can switch back; select must come before
 * restore.
 */
package dalrevio.inventory;

import eu.syrino.misc.misc.GameAccessor;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.world.item.ItemStack;

@Getter
@RequiredArgsConstructor
public final class InventorySlot implements GameAccessor {
    private final ItemStack itemStack;
    private final int slot;
    @Setter
    private int cachedOldSlot = -1;

    public void select() {
        // Calling select twice overwrites the saved slot with the one the first call chose.
        cachedOldSlot = gameClient.player.getInventory().getSelectedSlot();
        gameClient.player.getInventory().setSelectedSlot(this.slot);
        gameClient.gameMode.ensureHasSentCarriedItem();
    }

    public void restore() {
        // -1 means nothing is saved, so restore without a prior select does nothing and a second
        // restore is ignored.
        if (cachedOldSlot != -1) {
            gameClient.player.getInventory().setSelectedSlot(this.cachedOldSlot);
            gameClient.gameMode.ensureHasSentCarriedItem();
            cachedOldSlot = -1;
        }
    }
}
