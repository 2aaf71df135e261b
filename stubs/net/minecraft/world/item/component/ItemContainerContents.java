// Stand-in for Minecraft's ItemContainerContents (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

/** The items stored inside an item, such as a shulker box's. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    private final List<ItemStack> items;

    public ItemContainerContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items);
    }

    public Stream<ItemStack> allItemsCopyStream() {
        return items.stream().map(ItemStack::copy);
    }

    public Stream<ItemStack> nonEmptyItemsCopy() {
        return allItemsCopyStream().filter(stack -> !stack.isEmpty());
    }
}
