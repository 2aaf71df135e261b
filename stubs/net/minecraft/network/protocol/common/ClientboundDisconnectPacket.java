// Stand-in for Minecraft's ClientboundDisconnectPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundDisconnectPacket(Component reason) implements Packet<ClientCommonPacketListener> {
    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientCommonPacketListener client) {
            client.handleDisconnect(this);
        }
    }
}
