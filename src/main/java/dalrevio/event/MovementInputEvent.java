package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * Event called with the strafing and forward multipliers of the player input.
 */
@Getter
@Setter
@AllArgsConstructor
public class MovementInputEvent implements Event {
    private float strafeMultiplier;
    private float forwardMultiplier;
}
