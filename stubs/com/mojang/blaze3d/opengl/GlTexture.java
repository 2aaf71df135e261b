// Stand-in for Mojang's blaze3d GlTexture (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.textures.GpuTexture;

public class GlTexture extends GpuTexture {
    protected final int id;

    public GlTexture(String label, int width, int height, int id) {
        super(label, width, height);
        this.id = id;
    }

    public int glId() {
        return this.id;
    }
}
