/*
 * Caches framebuffers by name in two ways. The one-argument get sizes them to the game window, and
 * both it and syncToWindowSize dispose every pooled framebuffer once the window size changes, so
 * later calls recreate them. The sized get rebuilds a named framebuffer only when its size, color
 * format or depth flag differ from the spec stored for that name. Both maps share keys, and each
 * removal path clears both.
 */
package dalrevio.render.gl;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL46;

public class FramebufferPool {
    public static final FramebufferPool INSTANCE = new FramebufferPool();
    
    private final Map<String, GlFramebuffer> framebuffers = new HashMap<>();
    private final Map<String, FramebufferSpec> configurations = new HashMap<>();
    private int width;
    private int height;
    
    /**
     * Reads the window size at construction, so the shared INSTANCE needs the Minecraft window to
     * exist when this class is first loaded.
     */
    public FramebufferPool() {
        Window window = Minecraft.getInstance().getWindow();
        this.width = window.getWidth();
        this.height = window.getHeight();
    }
    
    public GlFramebuffer get(String name) {
        checkResize();
        // Created with depth and cleared on first request; a name already made by the sized get is
        // returned as is, with its own size.
        return framebuffers.computeIfAbsent(name, n -> {
            GlFramebuffer fb = new GlFramebuffer(n, width, height, true);
            fb.clear();
            return fb;
        });
    }
    
    public void syncToWindowSize() {
        checkResize();
    }
    
    public GlFramebuffer get(String name, int width, int height) {
        return get(name, width, height, GL46.GL_RGBA8, true);
    }
    
    public GlFramebuffer get(String name, int width, int height, int colorFormat) {
        return get(name, width, height, colorFormat, true);
    }
    
    public GlFramebuffer get(String name, int width, int height, int colorFormat, boolean hasDepth) {
        FramebufferSpec spec = new FramebufferSpec(width, height, colorFormat, hasDepth);
        FramebufferSpec existingSpec = configurations.get(name);
        
        // A name with no stored spec, including one made by the one-argument get, compares unequal
        // to null and is rebuilt.
        if (!spec.equals(existingSpec)) {
            GlFramebuffer oldFb = framebuffers.get(name);
            if (oldFb != null) {
                // Unbinds first if the old framebuffer is current, so nothing stays bound to a
                // deleted object.
                if (oldFb.getFboId() == GL46.glGetInteger(GL46.GL_FRAMEBUFFER_BINDING)) {
                    GL46.glBindFramebuffer(GL46.GL_FRAMEBUFFER, 0);
                }
                oldFb.dispose();
            }
            
            GlFramebuffer newFb = new GlFramebuffer(name, width, height, colorFormat, hasDepth);
            newFb.clear();
            framebuffers.put(name, newFb);
            configurations.put(name, spec);
        }
        
        // No window size check here; a resize noticed later elsewhere still disposes this
        // framebuffer and its spec.
        return framebuffers.get(name);
    }
    
    private void checkResize() {
        Window window = Minecraft.getInstance().getWindow();
        int newWidth = window.getWidth();
        int newHeight = window.getHeight();
        if (newWidth != width || newHeight != height) {
            resizeAll(newWidth, newHeight);
        }
    }

    private void resizeAll(int newWidth, int newHeight) {
        this.width = newWidth;
        this.height = newHeight;

        // 保存当前帧缓冲绑定并解除绑定
        int previousFb = GL46.glGetInteger(GL46.GL_FRAMEBUFFER_BINDING);
        GL46.glBindFramebuffer(GL46.GL_FRAMEBUFFER, 0);

        // 删除旧的 FBO 并清空缓存，之后通过 get(...) 重新创建
        boolean boundToPooledFb = false;
        for (GlFramebuffer fb : framebuffers.values()) {
            if (fb.getFboId() == previousFb) {
                boundToPooledFb = true;
                break;
            }
        }

        for (GlFramebuffer fb : framebuffers.values()) {
            // A failing dispose is swallowed so the rest are still freed, whereas disposeAll lets
            // such failures propagate.
            try {
                fb.dispose();
            } catch (Throwable ignored) {
                // 防御性处理：即使某个 FBO 释放异常也不影响其他 FBO
            }
        }

        framebuffers.clear();
        configurations.clear();

        int toBind = boundToPooledFb ? 0 : previousFb;
        if (!boundToPooledFb && toBind != 0) {
            GL46.glBindFramebuffer(GL46.GL_FRAMEBUFFER, toBind);
        }
    }
    
    public void disposeAll() {
        for (GlFramebuffer fb : framebuffers.values()) {
            fb.dispose();
        }
        framebuffers.clear();
        configurations.clear();
    }
    
    public void remove(String name) {
        // Disposes without checking the current binding, unlike the sized get.
        GlFramebuffer fb = framebuffers.remove(name);
        if (fb != null) {
            fb.dispose();
        }
        configurations.remove(name);
    }
    
    public boolean contains(String name) {
        return framebuffers.containsKey(name);
    }
    
    public int size() {
        return framebuffers.size();
    }
    
    record FramebufferSpec(int width, int height, int colorFormat, boolean hasDepth) {
    }
}
