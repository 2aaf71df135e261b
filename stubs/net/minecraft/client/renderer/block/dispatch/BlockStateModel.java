// Stand-in for Minecraft's BlockStateModel (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.block.dispatch;

/** The baked model of one block state. */
public interface BlockStateModel {
}
