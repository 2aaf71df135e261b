// Stand-in for Mojang's blaze3d NativeImage (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;

/** Decoded RGBA pixels held in memory. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final ByteBuffer pixels;

    public NativeImage(int width, int height, ByteBuffer pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static NativeImage read(byte[] data) throws IOException {
        ByteBuffer encoded = BufferUtils.createByteBuffer(data.length).put(data).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            var w = stack.mallocInt(1);
            var h = stack.mallocInt(1);
            var channels = stack.mallocInt(1);
            ByteBuffer decoded = STBImage.stbi_load_from_memory(encoded, w, h, channels, 4);
            if (decoded == null) {
                throw new IOException("Could not decode image: " + STBImage.stbi_failure_reason());
            }
            ByteBuffer copy = BufferUtils.createByteBuffer(decoded.remaining()).put(decoded.duplicate()).flip();
            STBImage.stbi_image_free(decoded);
            return new NativeImage(w.get(0), h.get(0), copy);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public ByteBuffer getPixels() {
        return this.pixels;
    }

    /**
     * Does nothing in this stub, unlike Minecraft's NativeImage, where close frees the native
     * pixel memory; here the pixels sit in an ordinary direct buffer.
     */
    @Override
    public void close() {
    }
}
