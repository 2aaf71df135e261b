// Stand-in for Minecraft's EndCrystal (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An end crystal. */
public class EndCrystal extends Entity {
    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
    }

    /** A crystal can be aimed at and hit. */
    @Override
    public boolean isPickable() {
        return true;
    }
}
