package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Event called for a keyboard key edge (GLFW key code and action).
 */
@Getter
@RequiredArgsConstructor
public class KeyEvent implements Event {
    private final int key;
    private final int action;
    @Setter
    private boolean cancelled;
}
