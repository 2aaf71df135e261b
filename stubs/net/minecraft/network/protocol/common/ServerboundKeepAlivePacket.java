// Stand-in for Minecraft's ServerboundKeepAlivePacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public class ServerboundKeepAlivePacket implements Packet<ServerCommonPacketListener> {
    private final long id;

    public ServerboundKeepAlivePacket(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }
}
