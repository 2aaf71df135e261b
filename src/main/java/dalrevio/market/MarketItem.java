/*
 * Describes one item the automation may buy: an id matched against the item's toString, a maximum
 * unit price, name and lore keywords, and enchantments keyed by string. Lombok supplies the
 * accessors.
 */
package dalrevio.market;

import java.util.HashMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MarketItem
{
    private String uuid;
    private String id;
    private int maxBuyPrice;
    /**
     * These defaults apply with the no-argument constructor; the nine-argument constructor
     * overwrites them.
     */
    private int sellPrice = 0;
    private int sellAmount = 0;
    private String nameKeyword;
    private HashMap<String, MarketEnchantment> enchantments = new HashMap<>();
    private String loreKeyword;
    private boolean enabled = true;

    /**
     * The edit strings and _enchantmentStoreTmp are public and never set by the nine-argument
     * constructor.
     */
    public String editName;
    public String editPriceBuy;
    public String editPriceSell;
    public String editSellAmount;
    public String editLore;
    public String editEnchantment;
    public int _enchantmentStoreTmp = 1;

    /**
     * Takes only the nine stored settings, leaving the public edit fields at their defaults.
     */
    public MarketItem(String uuid, String id, int maxBuyPrice, int sellPrice, int sellAmount, String nameKeyword, HashMap<String, MarketEnchantment> enchantments, String loreKeyword, boolean enabled)
    {
        this.uuid = uuid;
        this.id = id;
        this.maxBuyPrice = maxBuyPrice;
        this.sellPrice = sellPrice;
        this.sellAmount = sellAmount;
        this.nameKeyword = nameKeyword;
        // Keeps the caller's map itself, so later changes through either reference are shared.
        this.enchantments = enchantments;
        this.loreKeyword = loreKeyword;
        this.enabled = enabled;
    }
}
