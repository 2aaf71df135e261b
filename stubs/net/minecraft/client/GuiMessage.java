// Stand-in for Minecraft's GuiMessage (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** One line in the chat: when it was added and what it says. */
public record GuiMessage(int addedTime, Component content) {
}
