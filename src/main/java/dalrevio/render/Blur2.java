/*
 * Blurs a framebuffer with a separable Gaussian in two shader passes: a horizontal pass reads main
 * into a pooled intermediary buffer, then a vertical pass reads that result into helper. The
 * kernel weights are built once in the constructor for a radius of 24 and uploaded on each pass,
 * and GL state is saved before drawing and restored after.
 */
package dalrevio.render;

import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GaussianBlurShader;
import dalrevio.render.gl.GlFramebuffer;
import dalrevio.service.ThemeManager;

import com.mojang.blaze3d.platform.BlendFactor;

import org.joml.Vector2f;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL46;

public class Blur2 implements Blur {
    /**
     * Nanosecond timestamp from construction, used only to give this instance's intermediary
     * buffer a distinct pool name.
     */
    private final long creationTime;

    private final FullscreenRenderer fullscreenRenderer;
    private final GaussianBlurShader blurShader;

    /**
     * Half kernel: index 0 is the center tap and index i is the weight shared by offsets +i and
     * -i.
     */
    private float[] weights;

    public Blur2() {
        creationTime = System.nanoTime();
        fullscreenRenderer = new FullscreenRenderer();
        blurShader = new GaussianBlurShader();
        weights = createWeights(24);
    }

    /**
     * Creates the weights for the gaussian blur kernel.
     *
     * @param radius Radius of the kernel
     * @return The weights being used by the kernel
     */
    private float[] createWeights(int radius) {
        float[] weights = new float[radius + 1];

        // Sigma is half the radius; for radius 24, sigma is 12 and the raw weight at i = 12 is
        // exp(-144 / 288), about 0.61.
        float sigma = radius * 0.5f; // Standard deviation
        float sum = 0.0f;

        for (int i = 0; i <= radius; i++) {
            // Gaussian function
            float weight = (float) Math.exp(-(i * i) / (2.0f * sigma * sigma));
            weights[i] = weight;
            // Only add non-center weights twice (symmetric)
            sum += (i == 0) ? weight : 2.0f * weight;
        }

        // Normalize weights
        for (int i = 0; i <= radius; i++) {
            // Dividing by the symmetric sum makes the whole kernel add up to 1, so the blur keeps
            // overall brightness.
            weights[i] /= sum;
        }

        return weights;
    }

    @Override
    public void draw(GlFramebuffer main, GlFramebuffer helper, int radius) {
        GlFramebuffer temp = FramebufferPool.INSTANCE.get("Intermediary Buffer [" + creationTime + "]");
        GlStateSnapshot.save();

        LegacyRenderSystem.enableBlend();
        LegacyRenderSystem.blendFunc(
                BlendFactor.SRC_ALPHA,
                BlendFactor.ONE_MINUS_SRC_ALPHA
        );
        GL46.glUseProgram(blurShader.getHandle());

        // The RGB comes from the theme's color at offset 0, but alpha is zero, so the intermediary
        // starts fully transparent.
        final float r = ThemeManager.getTheme().getColorForOffset(0L).getRed() / 255.0f;
        final float g = ThemeManager.getTheme().getColorForOffset(0L).getGreen() / 255.0f;
        final float b = ThemeManager.getTheme().getColorForOffset(0L).getBlue() / 255.0f;
        final float a = 0.0f;
        temp.clear(r, g, b, a);
        // Horizontal
        temp.bind();
        blurShader.getDirection().setVector2(new Vector2f(1.0f, 0.0f));
        blurShader.getResolution().setVector2(new Vector2f(main.getWidth(), main.getHeight()));
        // The shader radius is set to 24 to match the length of the weights array.
        blurShader.getRad().setInt(24);
        blurShader.getTexture().setInt(0);
        blurShader.getWeights().setFloatArray(weights);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // The horizontal pass samples main's color texture on unit 0, the unit the texture uniform
        // points to.
        GL13.glBindTexture(GL13.GL_TEXTURE_2D, main.getColorTextureId());
        fullscreenRenderer.render();
        temp.unbind();

        // Vertical
        helper.bind();
        blurShader.getDirection().setVector2(new Vector2f(0.0f, 1.0f));
        blurShader.getResolution().setVector2(new Vector2f(main.getWidth(), main.getHeight()));
        blurShader.getRad().setInt(24);
        blurShader.getTexture().setInt(0);
        blurShader.getWeights().setFloatArray(weights);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // The vertical pass samples the horizontal result, so temp must be written before this
        // point.
        GL13.glBindTexture(GL13.GL_TEXTURE_2D, temp.getColorTextureId());
        fullscreenRenderer.render();
        helper.unbind();

        GL46.glUseProgram(0);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL13.glBindTexture(GL13.GL_TEXTURE_2D, 0);

        LegacyRenderSystem.disableBlend();

        GlStateSnapshot.restore();
    }
}
