// Stand-in for Minecraft's SafetyScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends Screen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }

    public Screen getPrevious() {
        return this.previous;
    }
}
