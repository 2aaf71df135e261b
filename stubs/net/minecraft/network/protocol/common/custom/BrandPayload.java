// Stand-in for Minecraft's BrandPayload (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.common.custom;

/** The client's brand, sent to the server on joining. */
public record BrandPayload(String brand) implements CustomPacketPayload {
}
