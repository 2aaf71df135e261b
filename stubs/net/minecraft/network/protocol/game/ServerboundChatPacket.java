// Stand-in for Minecraft's ServerboundChatPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<ServerGamePacketListener> {
}
