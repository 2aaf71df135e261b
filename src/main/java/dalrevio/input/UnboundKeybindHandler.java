package dalrevio.input;

import dalrevio.Handler;

/**
 * Handler for unbound keybinds; they have no display name.
 */
public class UnboundKeybindHandler implements Handler {
    /**
     * Serves KeybindLocation.UNBOUND whatever value the keybind holds.
     */
    @Override
    public String getStringValue(Keybind keybind) {
        return ""; // Always return empty string for unbound keybinds
    }
}
