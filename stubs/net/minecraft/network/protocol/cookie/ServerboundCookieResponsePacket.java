// Stand-in for Minecraft's ServerboundCookieResponsePacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.cookie;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;

public class ServerboundCookieResponsePacket implements Packet<ServerCommonPacketListener> {
}
