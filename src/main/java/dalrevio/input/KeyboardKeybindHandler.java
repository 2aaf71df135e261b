/*
 * Turns GLFW key events into keybind changes: an instance initializer builds a listener that, for
 * each event, takes the keyboard keybinds that match returns for the key and updates each one's
 * owner and active flag. Toggle keybinds flip on a press and ignore releases; hold keybinds turn
 * on at press and off at release. Bound keys are named through GlfwKeyNames.
 */
package dalrevio.input;

import dalrevio.EventListener;
import dalrevio.Handler;
import dalrevio.event.KeyEvent;
import dalrevio.render.gl.GlfwKeyNames;

import java.util.stream.Stream;

import org.lwjgl.glfw.GLFW;

public class KeyboardKeybindHandler implements Handler {
    private final EventListener<KeyEvent> handleKey;

    @Override
    public String getStringValue(Keybind keybind) {
        // Unbound keybinds show an empty string instead of a key name.
        return !keybind.isBound() ? "" : GlfwKeyNames.getKeyName(keybind.getValue());
    }

    {
        this.handleKey = e -> {
            if (!shouldHandle()) return;
            int key = e.getKey();
            // 0 and -1 are the unassigned values that isBound rejects, and -1 is also
            // GLFW_KEY_UNKNOWN, so such events never reach a keybind.
            if (key == 0 || key == -1) return;

            final Stream<Keybind> keyBinds = match(KeybindLocation.KEYBOARD, e.getKey());
            // GLFW_REPEAT counts as neither pressed nor released, so auto-repeat while a key is
            // held changes nothing.
            boolean pressed = e.getAction() == GLFW.GLFW_PRESS;
            boolean released = e.getAction() == GLFW.GLFW_RELEASE;
            // forEachOrdered keeps the order match returns, so owners are called in that order.
            keyBinds.forEachOrdered((keybind) -> {
                KeybindOwner owner = keybind.getOwner();
                switch (keybind.getActivation()) {
                    // Two presses of a toggle keybind give onActivate then onDeactive; the owner
                    // runs before the flag changes, so isActive still shows the old state inside
                    // the callback.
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
                    // A hold keybind pressed again without a release calls onActivate a second
                    // time.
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
