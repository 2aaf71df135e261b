/*
 * Orders item stacks by an enchantment score: the sum, over the configured weights, of each
 * matching enchantment's level times its weight. A lower score sorts first. EnchantmentWeight
 * pairs an enchantment key with its multiplier.
 */
package dalrevio.item;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public class ItemEnchantmentComparator implements Comparator<ItemStack> {

    private final EnchantmentWeight[] weights;

    public ItemEnchantmentComparator(EnchantmentWeight... weights) {
        this.weights = weights;
    }

    /**
     * Example: weights Sharpness 2 and Unbreaking 0.5 on a stack with Sharpness V and Unbreaking
     * III score 5*2 + 3*0.5 = 11.5; enchantments without a weight add nothing.
     */
    public float getEnchantmentScore(ItemStack stack) {
        float score = 0;
        Set<Object2IntMap.Entry<Holder<Enchantment>>> enchantments = stack.getEnchantments().entrySet();
        for (EnchantmentWeight weight : weights) {
            // Keys are compared by reference and only the first matching entry counts; a weight
            // listed twice adds its share twice.
            Object2IntMap.Entry<Holder<Enchantment>> entry = enchantments.stream().
                    filter(e -> e.getKey().unwrapKey().get() == weight.enchantment).
                    findFirst().orElse(null);
            if (entry != null) {
                score += entry.getIntValue() * weight.weight;
            }
        }
        return score;
    }

    @Override
    public int compare(ItemStack stack1, ItemStack stack2) {
        // Ascending order; equal scores compare as equal even when the enchantments differ.
        return Float.compare(getEnchantmentScore(stack1), getEnchantmentScore(stack2));
    }

    public static class EnchantmentWeight {
        public final ResourceKey<Enchantment> enchantment;
        public final float weight;
        private static int[] decodedConstants;

        static {
            int[] constants = new int[18];
            ByteBuffer.wrap(Base64.getDecoder()
                    .decode("Hi6SFnQb/rFAtk3tXwVx4Fc9K88nX2qpaLGr/7oRg1YMm/XG7P//5k0tWl3+Bu/IsvW/nwkrNp1/Lzb/I/lm1bJdMcHkchKH"))
                    .asIntBuffer().get(constants);
            decodedConstants = constants;
        }

        public EnchantmentWeight(ResourceKey<Enchantment> enchantment, float weight) {
            this.enchantment = enchantment;
            this.weight = weight;
        }
    }
}
