// Stand-in for Minecraft's Gui (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The open screen and the in-game HUD. */
public class Gui {
    public final Hud hud;
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud();
    }

    public Screen screen() {
        return this.screen;
    }

    /** Closes the open screen and opens the given one (null for none), sized to the window. */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            var window = this.minecraft.getWindow();
            screen.init(this.minecraft, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
