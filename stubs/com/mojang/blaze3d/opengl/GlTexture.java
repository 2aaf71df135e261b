// Stand-in for Mojang's blaze3d GlTexture (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.opengl.GL30;

public class GlTexture extends GpuTexture {
    protected final int id;
    private final Map<GpuTexture, Integer> framebuffers = new HashMap<>();

    public GlTexture(String label, int width, int height, int id) {
        super(label, width, height);
        this.id = id;
    }

    public int glId() {
        return this.id;
    }

    /** A framebuffer with this texture as colour and the given one (or none) as depth, made on first use. */
    public int getFbo(GpuTexture depthTexture) {
        return this.framebuffers.computeIfAbsent(depthTexture, depth -> {
            int framebuffer = GL30.glGenFramebuffers();
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL30.GL_TEXTURE_2D, this.id, 0);
            if (depth instanceof GlTexture glDepth && glDepth.glId() != 0) {
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, glDepth.glId(), 0);
            }
            return framebuffer;
        });
    }
}
