/*
 * Reads enchantments from item stacks through Minecraft data components and registries.
 * copyEnchantments fills a caller's map from either an enchanted book's stored enchantments or an
 * item's applied ones, and hasEnchantment builds on it by scanning the copied keys.
 * getEnchantmentLevel instead resolves the key through the enchantment registry of the level
 * reached via gameClient. Lombok's @UtilityClass makes the members static.
 */
package dalrevio.util;

import eu.syrino.misc.misc.GameAccessor;

import it.unimi.dsi.fastutil.objects.Object2IntArrayMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

import lombok.experimental.UtilityClass;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

@UtilityClass
public class EnchantmentUtils implements GameAccessor {
    /**
     * Each call copies into a new map, so an empty stack or a stack without enchantments gives
     * false.
     */
    public boolean hasEnchantment(final ItemStack stack, final ResourceKey<Enchantment> enchantment) {
        if (!stack.isEmpty()) {
            final Object2IntMap<Holder<Enchantment>> enchantments = new Object2IntArrayMap<>();
            copyEnchantments(stack, enchantments);
            return containsEnchantment(enchantments, enchantment);
        }
        return false;
    }

    private boolean containsEnchantment(final Object2IntMap<Holder<Enchantment>> enchantments, final ResourceKey<Enchantment> enchantment) {
        for (final var entry : enchantments.keySet()) {
            if (entry.is(enchantment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears target first, so it ends up holding only this stack's entries and stays empty for an
     * empty stack. Enchanted books keep their enchantments under STORED_ENCHANTMENTS rather than
     * as applied enchantments, which is why they take a separate branch.
     */
    public void copyEnchantments(ItemStack stack, final Object2IntMap<Holder<Enchantment>> target) {
        target.clear();
        if (!stack.isEmpty()) {
            final Set<Object2IntMap.Entry<Holder<Enchantment>>> enchantments;
            if (stack.getItem() == Items.ENCHANTED_BOOK) {
                final ItemEnchantments storedEnchantments = stack.get(DataComponents.STORED_ENCHANTMENTS);
                enchantments = storedEnchantments.entrySet();
            } else {
                enchantments = stack.getEnchantments().entrySet();
            }
            for (final Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments) {
                target.put(entry.getKey(), entry.getIntValue());
            }
        }
    }

    /**
     * Dereferences gameClient.level, so a level must be loaded; the OrThrow lookups fail instead
     * of returning a default when the registry or key is missing.
     */
    public int getEnchantmentLevel(final ItemStack stack, final ResourceKey<Enchantment> enchantment) {
        final RegistryAccess registryAccess = gameClient.level.registryAccess();
        final Registry<Enchantment> registry = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
        final Holder<Enchantment> enchantmentHolder = registry.getOrThrow(enchantment);
        return EnchantmentHelper.getItemEnchantmentLevel(enchantmentHolder, stack);
    }
}
