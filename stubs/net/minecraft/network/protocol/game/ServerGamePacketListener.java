// Stand-in for Minecraft's ServerGamePacketListener (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ServerCommonPacketListener;

public interface ServerGamePacketListener extends ServerCommonPacketListener {
}
