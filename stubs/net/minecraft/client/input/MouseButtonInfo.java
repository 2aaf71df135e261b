// Stand-in for Minecraft's MouseButtonInfo (not served by any registry): plain state only, no game logic.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
