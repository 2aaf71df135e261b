// Stand-in for Minecraft's Mob (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity that the game would drive by AI. */
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
