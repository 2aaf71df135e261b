// Stand-in for Mojang's blaze3d RenderTarget (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class RenderTarget {
    public int width;
    public int height;
    protected GpuTexture colorTexture;
    protected GpuTextureView colorTextureView;
    protected GpuTexture depthTexture;
    protected GpuTextureView depthTextureView;

    public RenderTarget(int width, int height) {
        this.resize(width, height);
    }

    /** Records the size and the GL texture names the host made for this target (0 when none). */
    public void setTextures(int colorTextureId, int depthTextureId) {
        this.colorTexture = new GlTexture("color", this.width, this.height, colorTextureId);
        this.colorTextureView = new GpuTextureView(this.colorTexture);
        this.depthTexture = new GlTexture("depth", this.width, this.height, depthTextureId);
        this.depthTextureView = new GpuTextureView(this.depthTexture);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.setTextures(0, 0);
    }

    public GpuTexture getColorTexture() {
        return this.colorTexture;
    }

    public GpuTextureView getColorTextureView() {
        return this.colorTextureView;
    }

    public GpuTexture getDepthTexture() {
        return this.depthTexture;
    }

    public GpuTextureView getDepthTextureView() {
        return this.depthTextureView;
    }
}
