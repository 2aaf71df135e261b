package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * Event called with the accumulated cursor movement before it turns the player.
 */
@Getter
@Setter
@AllArgsConstructor
public class CursorDeltaEvent implements Event {
    private double cursorDeltaX;
    private double cursorDeltaY;
}
