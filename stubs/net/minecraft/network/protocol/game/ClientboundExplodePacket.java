// Stand-in for Minecraft's ClientboundExplodePacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import java.util.Optional;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

public record ClientboundExplodePacket(Vec3 center, Optional<Vec3> playerKnockback) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handleExplosion(this);
        }
    }
}
