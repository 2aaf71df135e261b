// Stand-in for Minecraft's ServerboundPongPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public class ServerboundPongPacket implements Packet<ServerCommonPacketListener> {
    private final int id;

    public ServerboundPongPacket(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
