package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Event called with the movement the player is about to make; a listener may replace it.
 */
@Getter
@AllArgsConstructor
public class EntityMoveEvent implements Event {
    private final Entity entity;
    @Setter
    private Vec3 movement;
}
