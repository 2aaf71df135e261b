// Stand-in for Minecraft's ServerCommonPacketListener (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ServerCommonPacketListener extends PacketListener {
}
