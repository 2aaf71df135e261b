// Stand-in for Minecraft's CommandBuildContext (not served by any registry): plain state only, no game logic.
package net.minecraft.commands;

public interface CommandBuildContext {
}
