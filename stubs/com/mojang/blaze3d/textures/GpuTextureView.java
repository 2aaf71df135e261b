// Stand-in for Mojang's blaze3d GpuTextureView (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return this.texture;
    }

    @Override
    public void close() {
    }
}
