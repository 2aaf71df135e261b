// Stand-in for Minecraft's BlockAndTintGetter (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

/** A block source that can also give tint colours. */
public interface BlockAndTintGetter extends BlockGetter {
}
