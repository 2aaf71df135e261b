// Stand-in for Minecraft's AbstractTexture (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuTextureView textureView;

    public GpuTexture getTexture() {
        return this.texture;
    }

    public GpuTextureView getTextureView() {
        return this.textureView;
    }

    @Override
    public void close() {
        if (this.texture != null) {
            this.texture.close();
        }
    }
}
