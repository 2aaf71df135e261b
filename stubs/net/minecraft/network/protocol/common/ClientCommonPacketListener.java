// Stand-in for Minecraft's ClientCommonPacketListener (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ClientCommonPacketListener extends PacketListener {
    default void handleDisconnect(ClientboundDisconnectPacket packet) {
    }

    default void handlePing(ClientboundPingPacket packet) {
    }
}
