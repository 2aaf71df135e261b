// Stand-in for Mojang's blaze3d DefaultVertexFormat (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", List.of("Position", "Color"));
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal", List.of("Position", "Color", "Normal"));
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", List.of("Position", "UV0", "Color"));
    public static final VertexFormat POSITION_TEX_COLOR_NORMAL = new VertexFormat("position_tex_color_normal", List.of("Position", "UV0", "Color", "Normal"));

    private DefaultVertexFormat() {
    }
}
