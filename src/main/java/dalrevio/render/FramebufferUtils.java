package dalrevio.render;

import dalrevio.render.gl.GlFramebuffer;
import dalrevio.util.TextureUtils;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.awt.Color;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL46;

/**
 * Utility class for common framebuffer operations.
 * <p>
 * Provides helper methods for getting attachments, clearing framebuffers,
 * and other common operations.
 */
@UtilityClass
public class FramebufferUtils {

    private static GlFramebuffer cachedMinecraftFramebuffer = null;

    // ===== Attachment Access =====

    /**
     * Gets the color attachment texture ID of a framebuffer.
     *
     * @param framebuffer The framebuffer
     * @return OpenGL texture ID
     * @throws IllegalStateException if framebuffer is disposed
     */
    public static int getColorAttachment(GlFramebuffer framebuffer) {
        // Throws instead of returning the id of a released texture.
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot get attachment from disposed framebuffer: " + framebuffer.getName());
        }
        return framebuffer.getColorTextureId();
    }

    /**
     * Gets the depth attachment texture ID of a framebuffer.
     *
     * @param framebuffer The framebuffer
     * @return OpenGL texture ID
     * @throws IllegalStateException if framebuffer is disposed or has no depth
     */
    public static int getDepthAttachment(GlFramebuffer framebuffer) {
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot get attachment from disposed framebuffer: " + framebuffer.getName());
        }
        if (!framebuffer.hasDepth()) {
            throw new IllegalStateException("Framebuffer " + framebuffer.getName() + " does not have a.a depth buffer");
        }
        return framebuffer.getDepthTextureId();
    }

    // ===== Clearing =====

    /**
     * Clears a framebuffer to a color (RGBA).
     * Also clears the depth buffer if present.
     *
     * @param framebuffer The framebuffer to clear
     * @param color       The clear color
     * @throws IllegalStateException if framebuffer is disposed
     */
    public static void clearColor(GlFramebuffer framebuffer, Color color) {
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot clear disposed framebuffer: " + framebuffer.getName());
        }

        // Binding first is required because glClear acts on the bound framebuffer.
        framebuffer.bind();
        GL46.glClearColor(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
        // The GL bits fit in a short: 0x4000 for color plus 0x100 for depth gives 0x4100. The |=
        // assignment narrows implicitly.
        short clearBits = GL46.GL_COLOR_BUFFER_BIT;
        if (framebuffer.hasDepth()) {
            clearBits |= GL46.GL_DEPTH_BUFFER_BIT;
        }
        GL46.glClear(clearBits);
        framebuffer.unbind();
    }

    /**
     * Clears a framebuffer to opaque black.
     * Also clears the depth buffer if present.
     *
     * @param framebuffer The framebuffer to clear
     * @throws IllegalStateException if framebuffer is disposed
     */
    public static void clear(GlFramebuffer framebuffer) {
        clearColor(framebuffer, Color.BLACK);
    }

    // ===== Format Configuration =====

    /**
     * Configures the color attachment format of a framebuffer.
     * <p>
     * This allocates new storage for the color texture with the specified format.
     *
     * @param framebuffer The framebuffer
     * @param format      OpenGL internal format (e.g., GL_RGBA8, GL_RGB16F)
     * @throws IllegalStateException if framebuffer is disposed
     */
    public static void setColorFormat(GlFramebuffer framebuffer, int format) {
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot modify disposed framebuffer: " + framebuffer.getName());
        }

        // Rebind the color texture with new format
        int textureId = framebuffer.getColorTextureId();
        // This binds on whichever texture unit is active and leaves that unit's 2D binding at 0
        // afterwards.
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, textureId);
        // A zero data pointer allocates storage without uploading, so the contents are undefined
        // until drawn. The pixel format is GL_RGBA, or GL_RGBA_INTEGER for integer formats, and the
        // type follows the internal format.
        GL46.glTexImage2D(
                GL46.GL_TEXTURE_2D,
                0,
                format,
                framebuffer.getWidth(),
                framebuffer.getHeight(),
                0,
                (getDataTypeForFormat(format) == GL46.GL_INT || getDataTypeForFormat(format) == GL46.GL_UNSIGNED_INT)
                        ? GL46.GL_RGBA_INTEGER : GL46.GL_RGBA,
                getDataTypeForFormat(format),
                0L
        );
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, 0);

        // Update format in the framebuffer object
        framebuffer.setColorFormat(format);
    }

    /**
     * Determines the correct data type for a given internal format.
     */
    private static int getDataTypeForFormat(int format) {
        // Any format not listed falls back to unsigned byte.
        return switch (format) {
            case GL46.GL_RGB8,
                    GL46.GL_RGBA8,
                    GL46.GL_R8,
                    GL46.GL_RG8 -> GL46.GL_UNSIGNED_BYTE;
            case GL46.GL_RGB16,
                    GL46.GL_RGBA16,
                    GL46.GL_R16,
                    GL46.GL_RG16 -> GL46.GL_UNSIGNED_SHORT;
            case GL46.GL_R16F,
                    GL46.GL_RG16F,
                    GL46.GL_RGBA16F,
                    GL46.GL_RGB16F -> GL46.GL_HALF_FLOAT;
            case GL46.GL_R32F,
                    GL46.GL_RG32F,
                    GL46.GL_RGBA32F,
                    GL46.GL_RGB32F -> GL46.GL_FLOAT;
            case GL46.GL_R32I,
                    GL46.GL_RG32I,
                    GL46.GL_RGBA32I,
                    GL46.GL_RGB32I -> GL46.GL_INT;
            case GL46.GL_R32UI,
                    GL46.GL_RG32UI,
                    GL46.GL_RGBA32UI,
                    GL46.GL_RGB32UI -> GL46.GL_UNSIGNED_INT;
            default -> GL46.GL_UNSIGNED_BYTE;
        };
    }

    // ===== Blitting =====

    /**
     * Blits (block image transfer) from source framebuffer to destination.
     *
     * @param source      Source framebuffer
     * @param destination Destination framebuffer
     * @throws IllegalStateException if either framebuffer is disposed
     */
    public static void blit(GlFramebuffer source, GlFramebuffer destination) {
        blitFiltered(source, destination, GL46.GL_LINEAR);
    }

    /**
     * Blits from source framebuffer to destination with specified filter.
     *
     * @param source      Source framebuffer
     * @param destination Destination framebuffer
     * @param filter      Filter mode (GL_NEAREST or GL_LINEAR)
     * @throws IllegalStateException if either framebuffer is disposed
     */
    public static void blitFiltered(GlFramebuffer source, GlFramebuffer destination, int filter) {
        // Checked before any binding, so a throw leaves GL state untouched.
        if (source.isDisposed() || destination.isDisposed()) {
            throw new IllegalStateException("Cannot blit with disposed framebuffer(s)");
        }

        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int dstWidth = destination.getWidth();
        int dstHeight = destination.getHeight();

        // The source is read and the destination is written, with scaling from the source size to
        // the destination size.
        GL46.glBindFramebuffer(GL46.GL_READ_FRAMEBUFFER, source.getFboId());
        GL46.glBindFramebuffer(GL46.GL_DRAW_FRAMEBUFFER, destination.getFboId());

        GL46.glBlitFramebuffer(
                0, 0, srcWidth, srcHeight,
                0, 0, dstWidth, dstHeight,
                GL46.GL_COLOR_BUFFER_BIT,
                filter
        );

        // Binding GL_FRAMEBUFFER to 0 resets both the read and draw bindings, not only one.
        GL46.glBindFramebuffer(GL46.GL_FRAMEBUFFER, 0);
    }

    /**
     * Blits from a framebuffer to the default framebuffer (screen).
     *
     * @param source The source framebuffer
     * @throws IllegalStateException if source is disposed
     */
    public static void blitToScreen(GlFramebuffer source) {
        if (source.isDisposed()) {
            throw new IllegalStateException("Cannot blit disposed framebuffer to screen");
        }

        Window window = Minecraft.getInstance().getWindow();

        GL46.glBindFramebuffer(GL46.GL_READ_FRAMEBUFFER, source.getFboId());
        GL46.glBindFramebuffer(GL46.GL_DRAW_FRAMEBUFFER, 0);

        // Stretches the source to the full window size in pixels.
        GL46.glBlitFramebuffer(
                0, 0, source.getWidth(), source.getHeight(),
                0, 0, window.getWidth(), window.getHeight(),
                GL46.GL_COLOR_BUFFER_BIT,
                GL46.GL_LINEAR
        );

        GL46.glBindFramebuffer(GL46.GL_FRAMEBUFFER, 0);
    }

    /**
     * Copies one framebuffer to another (1:1).
     *
     * @param source      Source framebuffer
     * @param destination Destination framebuffer
     * @throws IllegalArgumentException if dimensions don't match
     */
    public static void copy(GlFramebuffer source, GlFramebuffer destination) {
        // Equal sizes mean the nearest-filter blit copies pixels 1:1. This size check runs before
        // the disposed check in blitFiltered.
        if (source.getWidth() != destination.getWidth() ||
            source.getHeight() != destination.getHeight()) {
            throw new IllegalArgumentException("Framebuffers must have the same dimensions for copying");
        }
        blitFiltered(source, destination, GL46.GL_NEAREST);
    }

    // ===== Texture Access =====

    private static int cachedColorTextureId = -1;
    private static int cachedDepthTextureId = -1;

    // ===== Main Render Target Support =====

    private static GlFramebuffer cachedMainTarget = null;
    private static int cachedMainWidth = -1;
    private static int cachedMainHeight = -1;
    private static int cachedMainColorTextureId = -1;
    private static int cachedMainDepthTextureId = -1;
    private static boolean mainTargetUnsupported = false;
    private static int failedMainWidth = -1;
    private static int failedMainHeight = -1;

    /**
     * Gets the main render target wrapped as a GlFramebuffer.
     *
     * @return A wrapped framebuffer, or null if wrapping failed
     */
    public static GlFramebuffer getMainTargetFramebuffer() {
        RenderTarget mainTarget = Minecraft.getInstance().gameRenderer.mainRenderTarget();

        // Texture ids are read on every call so the cache can notice a reallocated target even
        // when its size stays the same.
        int currentColorTexId = TextureUtils.getTextureId(mainTarget.getColorTexture());
        int currentDepthTexId = TextureUtils.getTextureId(mainTarget.getDepthTexture());

        // Wrapping already failed at this size, don't try again
        if (mainTargetUnsupported && mainTarget.width == failedMainWidth && mainTarget.height == failedMainHeight) {
            return null;
        }

        // Check cache - verify both dimensions AND texture IDs
        if (cachedMainTarget == null ||
            cachedMainWidth != mainTarget.width ||
            cachedMainHeight != mainTarget.height ||
            cachedMainColorTextureId != currentColorTexId ||
            cachedMainDepthTextureId != currentDepthTexId) {

            // Dispose old cached target before wrapping new one
            if (cachedMainTarget != null) {
                // The binding is reset to 0 before disposal so the wrapper being deleted is not
                // left bound.
                GL46.glBindFramebuffer(GL46.GL_FRAMEBUFFER, 0);
                cachedMainTarget.dispose();
                cachedMainTarget = null;
            }
            try {
                cachedMainTarget = GlFramebuffer.wrap(mainTarget);
                cachedMainWidth = mainTarget.width;
                cachedMainHeight = mainTarget.height;
                cachedMainColorTextureId = currentColorTexId;
                cachedMainDepthTextureId = currentDepthTexId;
            } catch (Throwable e) {
                cachedMainTarget = null;
                cachedMainWidth = -1;
                cachedMainHeight = -1;
                cachedMainColorTextureId = -1;
                cachedMainDepthTextureId = -1;
                mainTargetUnsupported = true;
                failedMainWidth = mainTarget.width;
                failedMainHeight = mainTarget.height;
            }
        }
        return cachedMainTarget;
    }

    /**
     * Wraps a Minecraft RenderTarget as a GlFramebuffer.
     *
     * @param renderTarget The Minecraft render target to wrap
     * @return A wrapped GlFramebuffer
     */
    public static GlFramebuffer wrapMinecraftFramebuffer(RenderTarget renderTarget) {
        int width = renderTarget.width;
        int height = renderTarget.height;
        int colorTextureId = TextureUtils.getTextureId(renderTarget.getColorTexture());
        int depthTextureId = TextureUtils.getTextureId(renderTarget.getDepthTexture());

        return new GlFramebuffer("Minecraft Framebuffer", width, height, colorTextureId, depthTextureId);
    }

    // ===== Utilities =====

    /**
     * Wraps an existing OpenGL texture as a framebuffer.
     *
     * @param textureId Existing OpenGL texture ID
     * @return GlFramebuffer wrapper
     */
    public static GlFramebuffer wrapTexture(int textureId) {
        // Width and height are 0, so size-driven operations such as blits and setColorFormat see
        // an empty 0×0 area.
        return new GlFramebuffer("Wrapped Framebuffer", 0, 0, textureId, 0);
    }

    /**
     * Binds a framebuffer's color texture to a texture unit.
     *
     * @param framebuffer The framebuffer
     * @param unit        Texture unit (GL_TEXTURE0, GL_TEXTURE1, etc.)
     * @throws IllegalStateException if framebuffer is disposed
     */
    public static void bindColorTexture(GlFramebuffer framebuffer, int unit) {
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot bind texture from disposed framebuffer: " + framebuffer.getName());
        }

        // The unit is the GL_TEXTURE0-based enum, not a plain index. The unit stays active and the
        // texture stays bound afterwards.
        GL46.glActiveTexture(unit);
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, framebuffer.getColorTextureId());
    }

    /**
     * Binds a framebuffer's depth texture to a texture unit.
     *
     * @param framebuffer The framebuffer
     * @param unit        Texture unit (GL_TEXTURE0, GL_TEXTURE1, etc.)
     * @throws IllegalStateException if framebuffer is disposed or has no depth
     */
    public static void bindDepthTexture(GlFramebuffer framebuffer, int unit) {
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot bind texture from disposed framebuffer: " + framebuffer.getName());
        }
        if (!framebuffer.hasDepth()) {
            throw new IllegalStateException("Framebuffer " + framebuffer.getName() + " does not have a.a depth buffer");
        }

        GL46.glActiveTexture(unit);
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, framebuffer.getDepthTextureId());
    }

    /**
     * Generates mipmaps for a framebuffer's color texture.
     * Useful for generating blur or downscaled versions.
     *
     * @param framebuffer The framebuffer
     * @throws IllegalStateException if framebuffer is disposed
     */
    public static void generateMipmaps(GlFramebuffer framebuffer) {
        if (framebuffer.isDisposed()) {
            throw new IllegalStateException("Cannot generate mipmaps for disposed framebuffer: " + framebuffer.getName());
        }

        // This acts on the active texture unit and leaves its 2D binding at 0.
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, framebuffer.getColorTextureId());
        GL46.glGenerateMipmap(GL46.GL_TEXTURE_2D);
        GL46.glBindTexture(GL46.GL_TEXTURE_2D, 0);
    }
}
