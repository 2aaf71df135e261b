package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Event called for a mouse button; cancelling it keeps the click from the game.
 */
@Getter
@RequiredArgsConstructor
public class MouseButtonEvent implements Event {
    private final float x;
    private final float y;
    private final int button;
    private final int action;
    @Setter
    private boolean cancelled;
}
