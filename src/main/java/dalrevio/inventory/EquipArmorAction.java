/*
 * Moves an item from an inventory slot into an armour slot with three pickup clicks in the
 * player's menu, and does not click when the source is empty.
 */
package dalrevio.inventory;

import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.inventory.ContainerInput;

@RequiredArgsConstructor
@Getter
public class EquipArmorAction implements InventoryAction {
    private final int srcSlot;
    private final int dstSlot;
    private final int delayAfter;
    private final Supplier<Boolean> condition;
    private final Consumer<InventoryAction> onFinish;
    @Setter
    private boolean finished = false;

    @Override
    public boolean process() {
        final MultiPlayerGameMode gameMode = gameClient.gameMode;

        if (gameClient.player.getInventory().getItem(srcSlot).isEmpty()) {
            return true;
        }

        int actualSrcSlot = srcSlot;
        if (srcSlot >= 0 && srcSlot <= 8) actualSrcSlot = 36 + srcSlot;
        else if (srcSlot == 40) actualSrcSlot = 45; // the offhand is menu slot 45

        // The first click lifts the source stack and the second drops it on the armour slot while
        // lifting what was there. The third click puts that item back in the source slot; without
        // it the old piece stays on the cursor.
        gameMode.handleContainerInput(getSyncId(), actualSrcSlot, 0, ContainerInput.PICKUP, gameClient.player);
        // This works out to 44 - dstSlot, so armour index 39 becomes menu slot 5 and index 36
        // becomes slot 8.
        gameMode.handleContainerInput(getSyncId(), dstSlot - 34 + (39 - dstSlot) * 2, 0, ContainerInput.PICKUP, gameClient.player);
        gameMode.handleContainerInput(getSyncId(), actualSrcSlot, 0, ContainerInput.PICKUP, gameClient.player);

        return false;
    }
}
