// Stand-in for Minecraft's DisconnectedScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    public Screen getParent() {
        return this.parent;
    }

    public Component getReason() {
        return this.reason;
    }
}
