package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.phys.Vec3;

/**
 * Event called with the velocity the movement input adds; a listener may replace it.
 */
@Getter
@AllArgsConstructor
public class MovementVelocityEvent implements Event {
    private final Vec3 input;
    @Setter
    private Vec3 velocity;
    private final float speed;
    private final float yaw;
}
