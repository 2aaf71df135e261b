// Stand-in for Minecraft's JoinMultiplayerScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    public Screen getLastScreen() {
        return this.lastScreen;
    }
}
