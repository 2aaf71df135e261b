// Stand-in for Minecraft's BlockColors (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.color.block;

/** Tint colours per block; the stand-in tints nothing. */
public class BlockColors {
}
