// Stand-in for Minecraft's Slime (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A slime. */
public class Slime extends Mob {
    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
    }
}
