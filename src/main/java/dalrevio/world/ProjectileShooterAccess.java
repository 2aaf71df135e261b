package dalrevio.world;

import net.minecraft.world.entity.LivingEntity;

public interface ProjectileShooterAccess {
    LivingEntity getAttachedEntity();
}
