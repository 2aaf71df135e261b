// Stand-in for Minecraft's PacketListener (not served by any registry): plain state only, no game logic.
package net.minecraft.network;

public interface PacketListener {
}
