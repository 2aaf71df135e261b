/*
 * Mutable per-widget interaction state with Lombok accessors: hover and press flags, animation
 * progress and frame time, text cursor and selection, and drag starting values.
 */
package dalrevio.hud;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WidgetState {

    private boolean hovered = false;
    private boolean pressed = false;

    private float animationProgress = 0.0f;

    private Object customData = null;

    private long lastFrame = 0L;

    private int cursorPosition = 0;

    private int selectionStart = 0;
    private int selectionEnd = 0;

    private boolean dragging = false;

    private float dragStartX = 0f;
    private float dragStartY = 0f;
    private float dragStartValue = 0f;
}
