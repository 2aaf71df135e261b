// Stand-in for Mojang's blaze3d Tesselator (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.PrimitiveTopology;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(PrimitiveTopology topology, VertexFormat format) {
        return new BufferBuilder(topology, format);
    }
}
