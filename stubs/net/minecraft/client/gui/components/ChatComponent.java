// Stand-in for Minecraft's ChatComponent (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.network.chat.Component;

/** The chat lines shown, newest first (each also logged as "[host] chat: ..."), and the lines the player sent. */
public class ChatComponent {
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<String> recentChat = new ArrayList<>();
    private int tick;

    public void addMessage(Component message) {
        this.addMessageToQueue(new GuiMessage(this.tick, message));
        message.getString().lines().forEach(line -> System.out.println("[host] chat: " + line));
    }

    private void addMessageToQueue(GuiMessage line) {
        this.allMessages.addFirst(line);
    }

    public void addClientSystemMessage(Component message) {
        this.addMessage(message);
    }

    public void addRecentChat(String message) {
        this.recentChat.add(message);
    }

    public List<GuiMessage> getMessages() {
        return Collections.unmodifiableList(this.allMessages);
    }

    public List<String> getRecentChat() {
        return Collections.unmodifiableList(this.recentChat);
    }

    public void tick() {
        this.tick++;
    }
}
