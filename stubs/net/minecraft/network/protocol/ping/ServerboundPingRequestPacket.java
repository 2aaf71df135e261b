// Stand-in for Minecraft's ServerboundPingRequestPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.ping;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.PacketListener;

public class ServerboundPingRequestPacket implements Packet<PacketListener> {
}
