// Stand-in for Minecraft's ClientboundPingPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public class ClientboundPingPacket implements Packet<ClientCommonPacketListener> {
    private final int id;

    public ClientboundPingPacket(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientCommonPacketListener client) {
            client.handlePing(this);
        }
    }
}
