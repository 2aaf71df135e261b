// Stand-in for Minecraft's ClientIntentionPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.handshake;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.PacketListener;

public class ClientIntentionPacket implements Packet<PacketListener> {
}
