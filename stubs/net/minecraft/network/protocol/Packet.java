// Stand-in for Minecraft's Packet (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** Hands the packet to its listener; packets the stand-in client never handles do nothing. */
    default void handle(PacketListener listener) {
    }
}
