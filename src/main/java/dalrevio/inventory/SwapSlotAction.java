/*
 * Exchanges an inventory slot with a hotbar or offhand slot using one SWAP click in the player's
 * menu, and does not click when the source slot is empty.
 */
package dalrevio.inventory;

import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

@RequiredArgsConstructor
@Getter
public class SwapSlotAction implements InventoryAction {
    private final int srcSlot;
    private final int dstSlot;
    private final int delayAfter;
    private final Supplier<Boolean> condition;
    private final Consumer<InventoryAction> onFinish;
    @Setter
    private boolean finished = false;

    @Override
    public boolean process() {
        if (gameClient.player.getInventory().getItem(srcSlot).isEmpty()) {
            return true;
        }

        int actualSrcSlot = srcSlot;
        if (srcSlot >= 0 && srcSlot <= 8) actualSrcSlot = 36 + srcSlot; // Map hotbar slots to container slot ids
        else if (srcSlot >= 36 && srcSlot <= 39) actualSrcSlot = 44 - srcSlot; // Map armour slots (feet..head) to menu slots 8..5
        else if (srcSlot == 40) actualSrcSlot = 45; // Map offhand to its menu slot

        AbstractContainerMenu containerMenu = gameClient.player.containerMenu;
        // dstSlot is passed as the click button, which a SWAP click reads as hotbar index 0..8, or
        // 40 for the offhand. This path returns false and the empty-source path returns true.
        gameClient.gameMode.handleContainerInput(getSyncId(), actualSrcSlot, dstSlot, ContainerInput.SWAP, gameClient.player);
        return false;
    }

}
