// Stand-in for Minecraft's ServerboundClientTickEndPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Sent once at the end of each client tick in a world. */
public class ServerboundClientTickEndPacket implements Packet<ServerGamePacketListener> {
    public static final ServerboundClientTickEndPacket INSTANCE = new ServerboundClientTickEndPacket();
}
