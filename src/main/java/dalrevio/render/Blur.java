package dalrevio.render;

import dalrevio.render.gl.GlFramebuffer;

/**
 * Interface for blur effect implementations.
 */
public interface Blur {

    /**
     * Draws a blur effect.
     *
     * @param main   The framebuffer to read from
     * @param helper The framebuffer to render the blurred result to
     * @param radius The blur radius
     */
    void draw(GlFramebuffer main, GlFramebuffer helper, int radius);
}
