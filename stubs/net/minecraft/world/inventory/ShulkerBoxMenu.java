// Stand-in for Minecraft's ShulkerBoxMenu (not served by any registry): plain state only, no game logic.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A shulker box's 27 slots, then the player's inventory. */
public class ShulkerBoxMenu extends AbstractContainerMenu {
    private final Container container;

    public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        this.container = container;
        addContainerSlots(container, 3);
        addStandardInventorySlots(inventory, 8, 84);
    }

    public Container getContainer() {
        return container;
    }
}
