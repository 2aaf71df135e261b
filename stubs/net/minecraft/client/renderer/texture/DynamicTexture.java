// Stand-in for Minecraft's DynamicTexture (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/** A texture made from an image in memory; uploaded when an OpenGL context is current, else id 0. */
public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.pixels = pixels;
        this.texture = new GlTexture(label.get(), pixels.getWidth(), pixels.getHeight(), upload(pixels));
        this.textureView = new GpuTextureView(this.texture);
    }

    private static int upload(NativeImage image) {
        try {
            GL.getCapabilities();
        } catch (IllegalStateException noContext) {
            return 0;
        }
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, image.getWidth(), image.getHeight(), 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, image.getPixels());
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        return id;
    }

    public NativeImage getPixels() {
        return this.pixels;
    }
}
