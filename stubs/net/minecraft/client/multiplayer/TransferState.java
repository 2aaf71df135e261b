// Stand-in for Minecraft's TransferState (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

import java.util.Map;

/** Cookies carried over when a server transfers the client to another one. */
public record TransferState(Map<String, byte[]> cookies) {
}
