// Stand-in for Minecraft's UVPair (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.model.geom.builders;

public record UVPair(float u, float v) {
}
