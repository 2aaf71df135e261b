// Stand-in for Minecraft's ServerboundAttackPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundAttackPacket(int entityId) implements Packet<ServerGamePacketListener> {
}
