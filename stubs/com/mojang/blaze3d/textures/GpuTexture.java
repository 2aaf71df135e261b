// Stand-in for Mojang's blaze3d GpuTexture (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
    private final String label;
    private final int width;
    private final int height;

    protected GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return this.label;
    }

    public int getWidth(int mipLevel) {
        return this.width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return this.height >> mipLevel;
    }

    @Override
    public void close() {
    }
}
