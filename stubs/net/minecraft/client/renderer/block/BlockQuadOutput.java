// Stand-in for Minecraft's BlockQuadOutput (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.block;

/** Receives the quads a block model is tesselated into. */
public interface BlockQuadOutput {
}
