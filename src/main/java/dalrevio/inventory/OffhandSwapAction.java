package dalrevio.inventory;

import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.inventory.ContainerInput;

/**
 * Moves an item from a normal slot (0-35) to the offhand slot (45).
 * Manages the held cursor item using three clicks.
 */
@RequiredArgsConstructor
@Getter
public class OffhandSwapAction implements InventoryAction {
    private final int srcSlot;
    private final int delayAfter;
    private final Supplier<Boolean> condition;
    private final Consumer<InventoryAction> onFinish;
    @Setter
    private boolean finished = false;

    @Override
    public boolean process() {
        final MultiPlayerGameMode gameMode = gameClient.gameMode;

        // An empty source returns true without clicking, so the offhand item is not disturbed.
        if (gameClient.player.getInventory().getItem(srcSlot).isEmpty()) {
            return true;
        }

        int actualSrcSlot = srcSlot;
        // Hotbar slots 0-8 map to menu ids 36-44, while slots 9-35 already match their menu ids.
        if (srcSlot >= 0 && srcSlot <= 8) actualSrcSlot = 36 + srcSlot;

        // 1. Pick up source slot (cursor now holds item)
        gameMode.handleContainerInput(getSyncId(), actualSrcSlot, 0, ContainerInput.PICKUP, gameClient.player);

        // 2. Click offhand slot (45) to place item
        gameMode.handleContainerInput(getSyncId(), 45, 0, ContainerInput.PICKUP, gameClient.player);

        // 3. Place back the displaced offhand item in source slot
        gameMode.handleContainerInput(getSyncId(), actualSrcSlot, 0, ContainerInput.PICKUP, gameClient.player);

        // Returns false once all three clicks have been sent.
        return false;
    }
}
