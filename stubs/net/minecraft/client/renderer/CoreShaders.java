// Stand-in for Minecraft's CoreShaders (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import dalrevio.render.compat.LegacyShader;

/** The core shader programs, as the keys the mod's own shader cache draws them with. */
public final class CoreShaders {
    public static final LegacyShader POSITION_COLOR = LegacyShader.POSITION_COLOR;
    public static final LegacyShader POSITION_TEX_COLOR = LegacyShader.POSITION_TEX_COLOR;
    public static final LegacyShader RENDERTYPE_LINES = LegacyShader.LINES;

    private CoreShaders() {
    }
}
