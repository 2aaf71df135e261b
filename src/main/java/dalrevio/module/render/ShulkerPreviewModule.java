/*
 * Opens a read-only-style preview of a shulker box's stored items when the player uses one held in
 * the main hand while not aiming at a block. The use listener copies the item's container data
 * into a fresh 27-slot container and shows it through a shulker box menu in a preview screen.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.UseEvent;
import dalrevio.gui.ShulkerPreviewScreen;

import eu.syrino.api.module.data.Category;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.HitResult;

@ModuleDescriptor(name = "Shulker Preview", category = Category.RENDER, subcategory = "WORLD")
public class ShulkerPreviewModule extends Module {


    public ShulkerPreviewModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Matches on the item's string form, so every item whose name contains shulker_box, including
     * each colored variant, is accepted.
     */
    public static boolean isShulkerBox(ItemStack stack) {
        Item item = stack.getItem();
        String st = item.toString();
        String itemName = st.toLowerCase();

        return itemName.contains("shulker_box");
    }


    private final EventListener<UseEvent> useListener = event -> {
        if (gameClient.level == null || gameClient.player == null) {
            return;
        }

        ItemStack heldItem = gameClient.player.getMainHandItem();

        // Requires the use key to be held and no block under the crosshair, so right-clicking a
        // block to place the box is left alone.
        if (gameClient.options.keyUse.isDown() && isShulkerBox(heldItem) && (gameClient.hitResult == null || gameClient.hitResult.getType() != HitResult.Type.BLOCK)) {
            ItemContainerContents container = heldItem.get(DataComponents.CONTAINER);
            // An item with no container component has nothing to show, so no screen opens.
            if (container == null) {
                return;
            } else {
                SimpleContainer simpleContainer = new SimpleContainer(27); // shulker boxes have 27 slots

                // Caps the copy at the 27 slots the container has; each pass re-streams the
                // contents and skips to index i to fetch that slot.
                for (int i = 0; i < Math.min(27, container.allItemsCopyStream().count()); i++) {
                    ItemStack item = container.allItemsCopyStream().skip(i).findFirst().orElse(ItemStack.EMPTY);

                    // Stores a copy so that changes made in the preview do not reach the held
                    // item's stacks.
                    simpleContainer.setItem(i, item.copy());
                }

                // Reuses the id of the menu the player already has open for the new menu.
                int menuId = gameClient.player.containerMenu.containerId;

                ShulkerBoxMenu shulkerMenu = new ShulkerBoxMenu(menuId, gameClient.player.getInventory(), simpleContainer);

                gameClient.gui.setScreen(new ShulkerPreviewScreen(shulkerMenu, gameClient.player.getInventory(), heldItem.getHoverName()));
            }
        }
    };
}
