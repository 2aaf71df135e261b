// Stand-in for Minecraft's ClientboundPlayerInfoRemovePacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handlePlayerInfoRemove(this);
        }
    }
}
