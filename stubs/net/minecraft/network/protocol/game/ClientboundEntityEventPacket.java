// Stand-in for Minecraft's ClientboundEntityEventPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundEntityEventPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this(entity.getId(), eventId);
    }

    /**
     * Minecraft has no public constructor taking a raw entity id, only one taking the Entity; this
     * stub allows building the packet from an id directly.
     */
    public ClientboundEntityEventPacket(int entityId, byte eventId) {
        this.entityId = entityId;
        this.eventId = eventId;
    }

    public Entity getEntity(Level level) {
        return level.getEntity(this.entityId);
    }

    public byte getEventId() {
        return this.eventId;
    }

    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handleEntityEvent(this);
        }
    }
}
