// Stand-in for Minecraft's OptionsScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private final boolean inGame;

    public OptionsScreen(Screen lastScreen, Options options, boolean inGame) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
        this.inGame = inGame;
    }

    public Screen getLastScreen() {
        return this.lastScreen;
    }
}
