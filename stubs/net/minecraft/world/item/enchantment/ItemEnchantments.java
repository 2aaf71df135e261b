// Stand-in for Minecraft's ItemEnchantments (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;
import net.minecraft.core.Holder;

/** Enchantment levels on an item. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    public ItemEnchantments(Object2IntMap<Holder<Enchantment>> enchantments) {
        this.enchantments = new Object2IntLinkedOpenHashMap<>(enchantments);
    }

    /** The level of the enchantment, matched by holder or by its key; 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        if (enchantments.containsKey(enchantment)) {
            return enchantments.getInt(enchantment);
        }
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.object2IntEntrySet()) {
            if (enchantment.unwrapKey().isPresent() && entry.getKey().unwrapKey().equals(enchantment.unwrapKey())) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    public Set<Holder<Enchantment>> keySet() {
        return enchantments.keySet();
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return enchantments.object2IntEntrySet();
    }

    public int size() {
        return enchantments.size();
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }
}
