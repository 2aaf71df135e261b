package dalrevio.render.gl;

import static org.lwjgl.opengl.GL30.*;

import dalrevio.util.TextureUtils;

import com.mojang.blaze3d.pipeline.RenderTarget;

import lombok.Getter;

import org.lwjgl.opengl.GL14;

/**
 * OpenGL framebuffer object (FBO) wrapper for off-screen rendering and post-processing effects.
 * <p>
 * Manages both color and depth attachments (optional depth). Provides easy binding, unbinding,
 * resizing, and clearing operations.
 * </p>
 */
public class GlFramebuffer {

    /**
     * Name of the framebuffer for debugging.
     */
    @Getter
    private String name;

    /**
     * OpenGL framebuffer object handle.
     */
    @Getter
    private int fboId;

    /**
     * Color texture attachment handle.
     */
    @Getter
    private int colorTextureId;

    /**
     * Depth texture attachment handle (0 if no depth).
     */
    @Getter
    private int depthTextureId;

    /**
     * Framebuffer width in pixels.
     */
    @Getter
    private int width;

    /**
     * Framebuffer height in pixels.
     */
    @Getter
    private int height;

    /**
     * Internal format for color attachment (e.g., GL_RGBA8).
     */
    @Getter
    private int colorFormat;

    /**
     * Whether this framebuffer has a depth attachment.
     */
    private boolean hasDepth;

    /**
     * Whether this framebuffer has been disposed.
     */
    @Getter
    private boolean disposed;

    /**
     * Whether this framebuffer owns its textures (true) or wraps external ones (false).
     */
    private boolean ownsTextures = true;

    /**
     * Previously bound framebuffer for unbinding restoration.
     */
    private int previousFramebuffer = -1;

    /**
     * Whether this framebuffer uses linear filtering.
     */
    @Getter
    private boolean linearFiltering = true;

    /**
     * Wraps an existing Minecraft framebuffer.
     */
    public static GlFramebuffer wrap(RenderTarget renderTarget) {
        // Creates only a new FBO handle over the render target's color and depth textures. The
        // textures stay with the render target, so dispose deletes just the handle.
        GlFramebuffer framebuffer = new GlFramebuffer();
        framebuffer.name = "Minecraft wrapped framebuffer";
        // With ownsTextures false, dispose zeroes the texture ids without deleting them.
        framebuffer.ownsTextures = false;
        framebuffer.width = renderTarget.width;
        framebuffer.height = renderTarget.height;
        // Recorded as GL_RGBA8 without querying the render target's texture format.
        framebuffer.colorFormat = GL_RGBA8;
        framebuffer.hasDepth = true;

        framebuffer.colorTextureId = TextureUtils.getTextureId(renderTarget.getColorTexture());
        framebuffer.depthTextureId = TextureUtils.getTextureId(renderTarget.getDepthTexture());
        framebuffer.fboId = glGenFramebuffers();

        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer.fboId);

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, framebuffer.colorTextureId, 0);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, framebuffer.depthTextureId, 0);

        // The completeness check applies to whichever framebuffer is bound, so it must run while
        // the new handle is still bound.
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        // On failure the handle is deleted and fboId zeroed before throwing, so the half-built
        // object holds no GL name.
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            // Release the framebuffer handle before failing
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            glDeleteFramebuffers(framebuffer.fboId);
            framebuffer.fboId = 0;
            throw new RuntimeException("Framebuffer " + framebuffer.name + " is not complete! Status: " + status);
        }

        // Resets to framebuffer 0, not to whatever was bound before the call.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindTexture(GL_TEXTURE_2D, 0);

        return framebuffer;
    }

    /**
     * Private constructor for wrap method.
     */
    private GlFramebuffer() {}

    /**
     * Creates a standard framebuffer with RGBA8 color and optional depth attachment.
     *
     * @param name The name for debugging.
     * @param width The initial width in pixels.
     * @param height The initial height in pixels.
     * @param hasDepth Whether to include a depth buffer.
     */
    public GlFramebuffer(String name, int width, int height, boolean hasDepth) {
        this(name, width, height, GL_RGBA8, hasDepth);
    }

    /**
     * Creates a framebuffer with RGBA8 color and optional depth, with filtering choice.
     *
     * @param name The name for debugging.
     * @param width The initial width in pixels.
     * @param height The initial height in pixels.
     * @param hasDepth Whether to include a depth buffer.
     * @param linearFiltering Whether to use linear filtering (true) or nearest filtering (false).
     */
    public GlFramebuffer(String name, int width, int height, boolean hasDepth, boolean linearFiltering) {
        this(name, width, height, GL_RGBA8, hasDepth);
        // Field initializers run inside the delegated constructor, so allocate() saw the default
        // true. This assignment comes afterwards.
        this.linearFiltering = linearFiltering;
        // The color texture was allocated with linear filtering; switch it if nearest was requested
        if (!linearFiltering) {
            glBindTexture(GL_TEXTURE_2D, colorTextureId);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glBindTexture(GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Creates a framebuffer with custom color format and optional depth.
     *
     * @param name The name for debugging.
     * @param width The initial width in pixels.
     * @param height The initial height in pixels.
     * @param colorFormat The internal format for the color attachment (e.g., GL_RGBA16F).
     * @param hasDepth Whether to include a depth buffer.
     */
    public GlFramebuffer(String name, int width, int height, int colorFormat, boolean hasDepth) {
        // allocate() throws if the attachments do not form a complete framebuffer.
        this.name = name;
        this.width = width;
        this.height = height;
        this.colorFormat = colorFormat;
        this.hasDepth = hasDepth;
        this.disposed = false;
        allocate();
    }

    /**
     * Creates a framebuffer that wraps existing OpenGL texture IDs.
     * <p>
     * Does NOT own the textures - they will not be deleted when this framebuffer is disposed.
     * </p>
     * <p>
     * Usage example:
     * <pre>{@code
     * int colorTex = glGenTextures();
     * int depthTex = glGenTextures();
     * // ... set up textures and upload data ...
     * GlFramebuffer fbo = new GlFramebuffer("custom_fbo", width, height, colorTex, depthTex);
     * fbo.bind();
     * // render stuff
     * fbo.unbind();
     * // Textures can now be used in other operations
     * fbo.dispose(); // Only deletes the FBO handle, not the textures
     * glDeleteTextures(colorTex); // Clean up manually
     * glDeleteTextures(depthTex);
     * }</pre>
     * </p>
     *
     * @param name The name for debugging.
     * @param width The width in pixels.
     * @param height The height in pixels.
     * @param colorTextureId Existing OpenGL texture ID for color attachment.
     * @param depthTextureId Existing OpenGL texture ID for depth attachment (0 to disable depth).
     */
    public GlFramebuffer(String name, int width, int height, int colorTextureId, int depthTextureId) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.colorTextureId = colorTextureId;
        this.depthTextureId = depthTextureId;
        // A depth id of 0 means the framebuffer has no depth attachment.
        this.hasDepth = (depthTextureId != 0);
        this.ownsTextures = false; // Doesn't own user-provided textures
    }

    /**
     * Allocates the OpenGL resources for this framebuffer.
     */
    private void allocate() {
        // Create framebuffer
        fboId = glGenFramebuffers();
        // glFramebufferTexture2D attaches to the currently bound framebuffer, so the FBO must be
        // bound before any attachment.
        glBindFramebuffer(GL_FRAMEBUFFER, fboId);

        // Create color texture
        colorTextureId = glGenTextures();
        glBindTexture(GL_TEXTURE_2D, colorTextureId);
        // The 0L data pointer allocates storage without uploading pixels, so contents are
        // undefined until cleared. The format and type arguments only describe the missing upload.
        glTexImage2D(GL_TEXTURE_2D, 0, colorFormat, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, 0L);

        // Configure filtering based on setting
        if (linearFiltering) {
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        } else {
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        }

        // Clamping keeps filtered samples at the borders from pulling texels from the opposite
        // edge.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorTextureId, 0);

        // Create depth texture if needed
        if (hasDepth) {
            depthTextureId = glGenTextures();
            glBindTexture(GL_TEXTURE_2D, depthTextureId);
            // Depth is always 24-bit, whatever colorFormat is.
            glTexImage2D(GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL_DEPTH_COMPONENT, GL_FLOAT, 0L);

            // Depth always uses nearest filtering, whatever linearFiltering says.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depthTextureId, 0);
        }

        // Check framebuffer completeness
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            glBindTexture(GL_TEXTURE_2D, 0);
            glDeleteTextures(colorTextureId);
            if (depthTextureId != 0) {
                glDeleteTextures(depthTextureId);
            }
            glDeleteFramebuffers(fboId);
            colorTextureId = 0;
            depthTextureId = 0;
            fboId = 0;
            throw new RuntimeException("Framebuffer " + name + " is not complete! Status: " + status);
        }

        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Binds this framebuffer for rendering.
     */
    public void bind() {
        if (disposed) {
            throw new IllegalStateException("Cannot bind disposed framebuffer: " + name);
        }
        // Only one saved binding per instance. A second bind before unbind overwrites it, so
        // nested binds of the same object restore just one level.
        previousFramebuffer = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
        // GL_FRAMEBUFFER sets both the read and the draw binding.
        if (fboId == 0) {
            // Wrapped textures get a framebuffer for the time they are bound; unbind deletes it.
            fboId = glGenFramebuffers();
            glBindFramebuffer(GL_FRAMEBUFFER, fboId);
            glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorTextureId, 0);
            if (hasDepth) {
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depthTextureId, 0);
            }
        }
        glBindFramebuffer(GL_FRAMEBUFFER, fboId);
    }

    /**
     * Unbinds this framebuffer and restores the previously bound framebuffer.
     */
    public void unbind() {
        // Restores the draw binding saved by bind() to both the read and the draw targets.
        glBindFramebuffer(GL_FRAMEBUFFER, previousFramebuffer);
        if (!ownsTextures) {
            glDeleteFramebuffers(fboId);
            fboId = 0;
        }
    }

    /**
     * Binds the color texture for sampling in shaders.
     */
    public void bindColorTexture() {
        if (disposed) {
            throw new IllegalStateException("Cannot bind texture of disposed framebuffer: " + name);
        }
        // Binds to the active texture unit, so the caller selects the unit first.
        glBindTexture(GL_TEXTURE_2D, colorTextureId);
    }

    /**
     * Binds the depth texture for sampling in shaders.
     */
    public void bindDepthTexture() {
        // Also rejects framebuffers created without depth.
        if (disposed || !hasDepth) {
            throw new IllegalStateException("Cannot bind depth texture of framebuffer: " + name);
        }
        glBindTexture(GL_TEXTURE_2D, depthTextureId);
    }

    /**
     * Resizes the framebuffer. Recreates attachments with new dimensions.
     *
     * @param newWidth The new width in pixels.
     * @param newHeight The new height in pixels.
     */
    public void resize(int newWidth, int newHeight) {
        if (disposed) {
            throw new IllegalStateException("Cannot resize disposed framebuffer: " + name);
        }
        // An unchanged size returns without touching GL, so contents survive.
        if (newWidth == width && newHeight == height) {
            return;
        }

        // Fields are updated first because the realloc calls read width and height.
        this.width = newWidth;
        this.height = newHeight;

        // Resize color texture
        glBindTexture(GL_TEXTURE_2D, colorTextureId);
        // Re-specifying storage keeps the same texture name, so the FBO attachment and filter
        // parameters remain but previous contents are lost.
        glTexImage2D(GL_TEXTURE_2D, 0, colorFormat, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, 0L);

        // Resize depth texture if present
        if (hasDepth) {
            glBindTexture(GL_TEXTURE_2D, depthTextureId);
            glTexImage2D(GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL_DEPTH_COMPONENT, GL_FLOAT, 0L);
        }

        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Changes the color format of the framebuffer. Recreates the color texture with new format.
     *
     * @param newFormat The new color format (e.g., GL_RGBA16F, GL_RGB8, etc.).
     */
    public void setColorFormat(int newFormat) {
        if (disposed) {
            throw new IllegalStateException("Cannot change format of disposed framebuffer: " + name);
        }
        // The same format returns early and keeps contents.
        if (newFormat == colorFormat) {
            return;
        }

        this.colorFormat = newFormat;

        // Recreate color texture with new format
        glBindTexture(GL_TEXTURE_2D, colorTextureId);
        // Same texture name, new storage, so the attachment stays valid but contents are
        // discarded.
        glTexImage2D(GL_TEXTURE_2D, 0, colorFormat, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, 0L);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Clears the framebuffer with the specified color.
     *
     * @param r Red component (0.0 to 1.0).
     * @param g Green component (0.0 to 1.0).
     * @param b Blue component (0.0 to 1.0).
     * @param a Alpha component (0.0 to 1.0).
     */
    public void clear(float r, float g, float b, float a) {
        // bind() saves the current binding, and the unbind() at the end restores it.
        bind();

        float[] oldClearColor = new float[4];
        // The global clear color is saved here and restored below, so callers see no change in GL
        // state.
        glGetFloatv(GL_COLOR_CLEAR_VALUE, oldClearColor);
        glClearColor(r, g, b, a);

        int clearBits = GL_COLOR_BUFFER_BIT;
        if (hasDepth) {
            glClear(GL_DEPTH_BUFFER_BIT);
            clearBits |= GL_DEPTH_BUFFER_BIT;
        }

        glClear(clearBits);

        glClearColor(oldClearColor[0], oldClearColor[1], oldClearColor[2], oldClearColor[3]);
        unbind();
    }

    /**
     * Clears the framebuffer with transparent black.
     */
    public void clear() {
        // Transparent black is all four components at 0.
        clear(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Deletes all associated OpenGL resources and marks this framebuffer as disposed.
     */
    public void dispose() {
        // Repeated calls do nothing.
        if (disposed) {
            return;
        }

        // Only delete textures if we own them
        if (ownsTextures) {
            if (colorTextureId != 0) {
                glDeleteTextures(colorTextureId);
            }
            if (depthTextureId != 0) {
                glDeleteTextures(depthTextureId);
            }
        }

        // Zeroed even when the textures are not owned, so the getters return 0 after dispose.
        colorTextureId = 0;
        depthTextureId = 0;

        if (fboId != 0) {
            glDeleteFramebuffers(fboId);
            fboId = 0;
        }

        disposed = true;
    }

    /**
     * Whether this framebuffer has a depth attachment.
     */
    public boolean hasDepth() {
        return hasDepth;
    }
}
