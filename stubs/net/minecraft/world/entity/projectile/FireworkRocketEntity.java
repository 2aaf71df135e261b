// Stand-in for Minecraft's FireworkRocketEntity (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A firework rocket, possibly boosting the gliding entity it is attached to. */
public class FireworkRocketEntity extends Entity {
    private LivingEntity attachedToEntity;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public void setAttachedToEntity(LivingEntity attachedToEntity) {
        this.attachedToEntity = attachedToEntity;
    }

    public boolean isAttachedToEntity() {
        return attachedToEntity != null;
    }
}
