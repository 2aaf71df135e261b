// Stand-in for Minecraft's MagmaCube (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A magma cube. */
public class MagmaCube extends Slime {
    public MagmaCube(EntityType<? extends MagmaCube> type, Level level) {
        super(type, level);
    }
}
