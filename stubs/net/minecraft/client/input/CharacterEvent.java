// Stand-in for Minecraft's CharacterEvent (not served by any registry): plain state only, no game logic.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
