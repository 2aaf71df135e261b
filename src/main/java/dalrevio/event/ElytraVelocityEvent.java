package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Event called with the velocity of elytra flight; a listener may replace it.
 */
@Getter
@AllArgsConstructor
public class ElytraVelocityEvent implements Event {
    private final LivingEntity entity;
    @Setter
    private Vec3 velocity;
}
