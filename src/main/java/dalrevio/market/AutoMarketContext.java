package dalrevio.market;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public interface AutoMarketContext {
    Collection<MarketItem> getItems();

    void needsRefresh();

    void setPurchasedItem(MarketPurchasedItem item);

    MarketPurchasedItem getPurchasedItem();

    void confirmPurchase();

    void reschedule();

    void timeout(long durationMs);

    /**
     * Every wanted enchantment must be present at exactly the wanted level, so a higher level also
     * fails. Extra enchantments on the item are ignored. A null or empty wanted list matches
     * anything, and any exception gives false.
     */
    default boolean matchEnchants(ItemStack itemStack, Collection<MarketEnchantment> wantedEnchants) {
        if (wantedEnchants == null || wantedEnchants.isEmpty()) {
            return true;
        }

        try {
            var enchantments = itemStack.getEnchantments().entrySet();
            Map<String, Integer> itemEnchants = new HashMap<>();
            for (var entry : enchantments) {
                // Drops the namespace so "minecraft:sharpness" compares as "sharpness".
                String enchantName = entry.getKey().getRegisteredName().replace("minecraft:", "");
                int level = entry.getIntValue();
                itemEnchants.put(enchantName, level);
            }

            for (MarketEnchantment wanted : wantedEnchants) {
                String enchantId = wanted.getId();
                int requiredLevel = wanted.getLevel();

                // The map's Integer is unboxed against the int, so this compares values, not
                // references.
                if (!itemEnchants.containsKey(enchantId) || itemEnchants.get(enchantId) != requiredLevel) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
