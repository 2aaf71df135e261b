// Stand-in for Minecraft's RenderPipelines (not served by any registry): plain state only, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui"));
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));

    private RenderPipelines() {
    }
}
