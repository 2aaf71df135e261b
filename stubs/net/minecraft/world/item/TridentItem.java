// Stand-in for Minecraft's TridentItem (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A trident, charged while used. */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }

    /** Riptide launches its user only in water or rain, which the stand-in world has none of, and the throw is the server's. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }
}
