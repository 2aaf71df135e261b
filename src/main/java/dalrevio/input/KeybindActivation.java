/*
 * Whether a press flips a keybind or it stays active only while held.
 */
package dalrevio.input;

public enum KeybindActivation {
    HOLD, TOGGLE
}
