// Stand-in for Minecraft's ClientInformation (not served by any registry): plain state only, no game logic.
package net.minecraft.server.level;

public final class ClientInformation {
}
