// Stand-in for Minecraft's ClientboundPlayerPositionPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import java.util.Set;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;

public record ClientboundPlayerPositionPacket(int id, PositionMoveRotation change, Set<Relative> relatives) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handleMovePlayer(this);
        }
    }
}
