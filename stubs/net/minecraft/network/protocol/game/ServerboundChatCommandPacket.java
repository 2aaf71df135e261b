// Stand-in for Minecraft's ServerboundChatCommandPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListener> {
}
