/*
 * Ties each input source to one Handler instance, built when the enum loads, that names its
 * keybinds.
 */
package dalrevio.input;

import dalrevio.Handler;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum KeybindLocation {
    MOUSE(new MouseKeybindHandler()),
    KEYBOARD(new KeyboardKeybindHandler()),
    UNBOUND(new UnboundKeybindHandler());

    private final Handler handler;
}
