// Stand-in for Minecraft's ChatScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** The chat input line: handleChatInput sends the typed line as a command ("/...") or a chat message. */
public class ChatScreen extends Screen {
    protected String input;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.input = initial;
    }

    public String getInput() {
        return this.input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event, doubleClick);
    }

    public void handleChatInput(String message, boolean addToRecentChat) {
        message = message.trim();
        if (message.isEmpty() || this.minecraft == null) {
            return;
        }
        if (addToRecentChat) {
            this.minecraft.gui.hud.getChat().addRecentChat(message);
        }
        var connection = this.minecraft.getConnection();
        if (connection == null) {
            return;
        }
        if (message.startsWith("/")) {
            connection.sendCommand(message.substring(1));
        } else {
            connection.sendChat(message);
        }
    }
}
