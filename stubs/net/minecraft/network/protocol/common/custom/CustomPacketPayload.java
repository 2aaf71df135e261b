// Stand-in for Minecraft's CustomPacketPayload (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common.custom;

/** What a custom payload packet carries. */
public interface CustomPacketPayload {
}
