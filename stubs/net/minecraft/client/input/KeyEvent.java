// Stand-in for Minecraft's KeyEvent (not served by any registry): plain state only, no game logic.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
