// Stand-in for Minecraft's PathfinderMob (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that finds paths. */
public class PathfinderMob extends Mob {
    public PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
