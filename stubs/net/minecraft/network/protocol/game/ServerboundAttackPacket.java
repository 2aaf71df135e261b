// Stand-in for Minecraft's ServerboundAttackPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundAttackPacket implements Packet<ServerGamePacketListener> {
    private final int entityId;

    public ServerboundAttackPacket(int entityId) {
        this.entityId = entityId;
    }

    public int entityId() {
        return this.entityId;
    }
}
