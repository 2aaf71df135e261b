/*
 * Holds an enchantment id and level; Lombok generates its accessors and both constructors.
 */
package dalrevio.market;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MarketEnchantment
{
    private String id;
    private int level;
}
