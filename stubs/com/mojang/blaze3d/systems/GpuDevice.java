// Stand-in for Mojang's blaze3d GpuDevice (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.opengl.GlTexture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class GpuDevice {
    /** A render pass draws into the framebuffer over its textures, cleared as asked; textures without a GL name draw nowhere. */
    private final CommandEncoder encoder = (label, colorTexture, clearColor, depthTexture, clearDepth) -> {
        if (colorTexture.texture() instanceof GlTexture color && color.glId() != 0) {
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, color.getFbo(depthTexture == null ? null : depthTexture.texture()));
            GL11.glViewport(0, 0, color.getWidth(0), color.getHeight(0));
            int mask = 0;
            if (clearColor.isPresent() && clearColor.get().isPresent()) {
                int argb = clearColor.get().getAsInt();
                GL11.glClearColor((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F, (argb >>> 24) / 255.0F);
                mask |= GL11.GL_COLOR_BUFFER_BIT;
            }
            if (clearDepth.isPresent() && depthTexture != null) {
                GL11.glClearDepth(clearDepth.getAsDouble());
                mask |= GL11.GL_DEPTH_BUFFER_BIT;
            }
            if (mask != 0) {
                GL11.glClear(mask);
            }
        }
        return () -> { };
    };

    public CommandEncoder createCommandEncoder() {
        return this.encoder;
    }
}
