/*
 * Names a Predicate over ItemStack and adds no methods.
 */
package dalrevio.item;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public interface ItemStackPredicate extends Predicate<ItemStack> {
}
