// Stand-in for Minecraft's AgeableMob (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that grows up, such as villagers and animals. */
public class AgeableMob extends PathfinderMob {
    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
