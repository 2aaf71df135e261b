// Stand-in for Minecraft's InventoryMenu (not served by any registry): plain state only, no game logic.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The menu of the player's own inventory, open when no other container is. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        addStandardInventorySlots(inventory, 8, 84);
    }
}
