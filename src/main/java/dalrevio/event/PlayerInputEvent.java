package dalrevio.event;

import dalrevio.world.MovementKeys;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class PlayerInputEvent implements Event{
    private boolean jumping;
    private boolean sneaking;
    private boolean sprinting;
    /**
     * Every field has a setter, so listeners may rewrite this input.
     */
    private MovementKeys input;
}
