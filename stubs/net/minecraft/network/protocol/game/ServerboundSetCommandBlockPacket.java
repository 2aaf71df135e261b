// Stand-in for Minecraft's ServerboundSetCommandBlockPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundSetCommandBlockPacket implements Packet<ServerGamePacketListener> {
}
