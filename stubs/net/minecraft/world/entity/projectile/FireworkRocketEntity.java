// Stand-in for Minecraft's FireworkRocketEntity (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A firework rocket, possibly boosting the gliding entity it is attached to, for a second of flight. */
public class FireworkRocketEntity extends Entity {
    private static final int LIFETIME = 20;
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

    /** Each tick the motion of the gliding entity it is attached to goes halfway to 1.5 along its look. */
    @Override
    public void tick() {
        super.tick();
        if (attachedToEntity != null && attachedToEntity.isFallFlying()) {
            Vec3 motion = attachedToEntity.getDeltaMovement();
            attachedToEntity.setDeltaMovement(motion.add(attachedToEntity.getLookAngle().scale(1.5).subtract(motion).scale(0.5)));
        }
        if (tickCount > LIFETIME) {
            discard();
        }
    }
}
