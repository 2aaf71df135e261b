// Stand-in for Minecraft's Hud (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

/** The in-game overlay: the chat and the action-bar message. */
public class Hud {
    public Component overlayMessageString;
    public int overlayMessageTime;
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return this.chat;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessageString = message;
        this.overlayMessageTime = 60;
    }
}
