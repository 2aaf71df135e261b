/*
 * Turns GLFW mouse button events into keybind changes with the same toggle and hold rules as the
 * keyboard handler, and names buttons for display. Matching keybinds come from match for the mouse
 * location and the event's button, and each one must also pass isBound before its owner and active
 * flag are touched.
 */
package dalrevio.input;

import dalrevio.EventListener;
import dalrevio.Handler;
import dalrevio.event.MouseButtonEvent;

import java.util.stream.Stream;

import org.lwjgl.glfw.GLFW;

public class MouseKeybindHandler implements Handler {
    @Override
    public String getStringValue(Keybind keybind) {
        // Only show if explicitly bound
        if (!keybind.isBound()) return "";

        // Buttons 0, 1 and 2 get fixed names.
        switch (keybind.getValue()) {
            case 0:
                return "Mouse Left";
            case 1:
                return "Mouse Right";
            case 2:
                return "Mouse Middle";
            default:
                // Other buttons show their raw code, e.g. value 4 gives "M4".
                return "M" + keybind.getValue();
        }
    }

    private final EventListener<MouseButtonEvent> handleMouseButton;


    {
        this.handleMouseButton = e -> {
            if (!shouldHandle()) return;
            // No button code is filtered here; the per-keybind isBound check below does that work
            // instead.
            final Stream<Keybind> keyBinds = match(KeybindLocation.MOUSE, e.getButton());
            boolean pressed = e.getAction() == GLFW.GLFW_PRESS;
            // A repeat action is neither pressed nor released, so it leaves every keybind as it
            // is.
            boolean released = e.getAction() == GLFW.GLFW_RELEASE;
            keyBinds.forEachOrdered((keybind) -> {
                KeybindOwner owner = keybind.getOwner();
                // Ensure mouse keybinds are only processed when actually bound
                if (!keybind.isBound()) return;

                switch (keybind.getActivation()) {
                    // Each press flips the state: first press calls onActivate and sets active,
                    // the next calls onDeactive and clears it; releases are ignored.
                    case TOGGLE -> {
                        if (pressed) {
                            if (!keybind.isActive()) {
                                owner.onActivate(keybind);
                                keybind.setActive(true);
                            } else if (keybind.isActive()) {
                                owner.onDeactive(keybind);
                                keybind.setActive(false);
                            }
                        }
                    }
                    // Active only between press and release; the owner callback runs before the
                    // flag is updated.
                    case HOLD -> {
                        if (pressed) {
                            owner.onActivate(keybind);
                            keybind.setActive(true);
                        } else if (released) {
                            owner.onDeactive(keybind);
                            keybind.setActive(false);
                        }
                    }
                }
            });
        };
    }
}
