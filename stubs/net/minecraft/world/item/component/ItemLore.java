// Stand-in for Minecraft's ItemLore (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;

/** The lines of lore shown under an item's name. */
public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());
}
