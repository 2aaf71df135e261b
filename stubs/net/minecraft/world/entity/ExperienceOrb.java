// Stand-in for Minecraft's ExperienceOrb (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An orb of experience. */
public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }
}
