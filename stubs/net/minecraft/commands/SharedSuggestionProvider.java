// Stand-in for Minecraft's SharedSuggestionProvider (not served by any registry): plain state only, no game logic.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
