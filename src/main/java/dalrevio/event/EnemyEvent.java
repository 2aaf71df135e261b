package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.world.entity.Entity;

/**
 * Event called when the player attacks an entity; a listener that handled the attack stops the
 * vanilla one.
 */
@Getter
@RequiredArgsConstructor
public class EnemyEvent implements Event {
    private final Entity enemy;
    @Setter
    private boolean handled;
}
