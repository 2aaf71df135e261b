/*
 * Callbacks the input handlers run when one of the owner's keybinds turns on or off.
 */
package dalrevio.input;

public interface KeybindOwner {
    void onActivate(Keybind keybind);

    void onDeactive(Keybind keybind);
}
