// Stand-in for Minecraft's EnchantmentHelper (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Reads enchantment levels off items. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The stored enchantments of a book, else the item's own. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY) : stack.getEnchantments();
    }

    /** The riptide level of the stack, 0 without riptide. */
    public static float getTridentSpinAttackStrength(ItemStack stack, LivingEntity entity) {
        for (Holder<Enchantment> enchantment : stack.getEnchantments().keySet()) {
            if (enchantment.is(Enchantments.RIPTIDE)) {
                return stack.getEnchantments().getLevel(enchantment);
            }
        }
        return 0.0F;
    }
}
