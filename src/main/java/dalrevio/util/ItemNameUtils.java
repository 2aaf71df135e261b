package dalrevio.util;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * Utility class for resolving display names of Minecraft items.
 * <p>
 * This class provides a simple way to obtain a human-readable label
 * (such as "Stone Pickaxe") from an {@link net.minecraft.world.item.Item},
 * instead of relying on raw registry identifiers (such as "stone_pickaxe").
 * <p>
 * The returned name follows the client's language settings.
 */
public final class ItemNameUtils {
    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private ItemNameUtils() {}

    /**
     * Resolves the display name of the given item.
     * <p>
     * The name is derived from the vanilla translation key associated with
     * the item using the item's description id.
     *
     * @param item the item to resolve
     * @return the translated display name of the item
     */
    public static String displayName(Item item) {
        // Uses the item's translation key rather than a stack's hover name, so custom names never
        // appear. A key with no translation comes back unchanged.
        return Component.translatable(item.getDescriptionId()).getString();
    }
}
