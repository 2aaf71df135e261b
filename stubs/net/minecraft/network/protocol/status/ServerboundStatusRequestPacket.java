// Stand-in for Minecraft's ServerboundStatusRequestPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.status;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.PacketListener;

public class ServerboundStatusRequestPacket implements Packet<PacketListener> {
}
