// Stand-in for Mojang's blaze3d RenderPipeline (not served by any registry): plain state only, no game logic.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

/** A named way of drawing (shader, vertex format, blending); the stand-in keeps only the name. */
public record RenderPipeline(Identifier location) {
}
