// Stand-in for Minecraft's ChestMenu (not served by any registry): plain state only, no game logic.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest's rows of slots, then the player's inventory. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.containerRows = rows;
        addContainerSlots(container, rows);
        addStandardInventorySlots(inventory, 8, 18 + rows * 18 + 13);
    }

    public Container getContainer() {
        return container;
    }

    public int getRowCount() {
        return containerRows;
    }
}
