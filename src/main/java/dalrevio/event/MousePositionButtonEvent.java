package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Event called for a mouse click on the chat screen, with its position.
 */
@Getter
@AllArgsConstructor
public class MousePositionButtonEvent implements Event {
    private final float x;
    private final float y;
    private final int button;
}
