package dalrevio.debug;

import org.lwjgl.opengl.GL11;
import org.slf4j.LoggerFactory;

/**
 * Render-step probe: reads every pending OpenGL error and logs it with the step it followed.
 */
public final class GlProbe {
    private GlProbe() {}

    public static void check(String stage) {
        for (int error = GL11.glGetError(); error != GL11.GL_NO_ERROR; error = GL11.glGetError()) {
            LoggerFactory.getLogger("Ventura").warn("[Ventura] GL error 0x{} after {}", Integer.toHexString(error), stage);
        }
    }
}
