// Stand-in for Minecraft's ServerboundClientInformationPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public class ServerboundClientInformationPacket implements Packet<ServerCommonPacketListener> {
}
