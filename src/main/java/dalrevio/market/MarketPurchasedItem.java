/*
 * Holds one chosen listing: its matching MarketItem rule, total price, per-unit price and the
 * clicked stack.
 */
package dalrevio.market;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import net.minecraft.world.item.ItemStack;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MarketPurchasedItem {
    private MarketItem watchedItem;
    private int price;
    private int priceDivCount;
    private ItemStack realStack;
}
