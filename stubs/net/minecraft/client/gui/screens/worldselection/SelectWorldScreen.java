// Stand-in for Minecraft's SelectWorldScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    public Screen getLastScreen() {
        return this.lastScreen;
    }
}
