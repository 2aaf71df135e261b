/*
 * Records a fixed set of OpenGL state in static fields on save and writes it back on restore.
 * Because the storage is static, there is one snapshot for the whole process: a second save
 * overwrites the first, so save/restore pairs cannot nest. Calling restore before any save applies
 * the fields' default zero values.
 */
package dalrevio.render;

import static org.lwjgl.opengl.GL46.*;

/**
 * Saves and restores OpenGL state between operations.
 */
public class GlStateSnapshot {
    
    // OpenGL state values
    private static boolean blendEnabled;
    private static int blendSource;
    private static int blendDestination;
    private static boolean depthTestEnabled;
    private static boolean stencilTestEnabled;
    /**
     * Holds x, y, width, height as returned by GL_VIEWPORT.
     */
    private static int[] viewport = new int[4];
    private static int framebuffer;
    private static int texture2d;
    private static int program;
    
    /**
     * Save current OpenGL state
     */
    public static void save() {
        blendEnabled = glIsEnabled(GL_BLEND);
        // Only the RGB factors are read; glBlendFunc on restore applies them to both RGB and
        // alpha.
        blendSource = glGetInteger(GL_BLEND_SRC_RGB);
        blendDestination = glGetInteger(GL_BLEND_DST_RGB);
        depthTestEnabled = glIsEnabled(GL_DEPTH_TEST);
        stencilTestEnabled = glIsEnabled(GL_STENCIL_TEST);
        glGetIntegerv(GL_VIEWPORT, viewport);
        // Restoring binds this name to GL_FRAMEBUFFER, which sets both draw and read bindings.
        framebuffer = glGetInteger(GL_FRAMEBUFFER_BINDING);
        // This is the binding of whichever texture unit is active at save time.
        texture2d = glGetInteger(GL_TEXTURE_BINDING_2D);
        program = glGetInteger(GL_CURRENT_PROGRAM);
    }
    
    /**
     * Restore previously saved OpenGL state
     */
    public static void restore() {
        // Restore blend state
        if (blendEnabled) {
            glEnable(GL_BLEND);
        } else {
            glDisable(GL_BLEND);
        }
        glBlendFunc(blendSource, blendDestination);
        
        // Restore other states
        if (depthTestEnabled) {
            glEnable(GL_DEPTH_TEST);
        } else {
            glDisable(GL_DEPTH_TEST);
        }
        
        if (stencilTestEnabled) {
            glEnable(GL_STENCIL_TEST);
        } else {
            glDisable(GL_STENCIL_TEST);
        }
        
        // Restore viewport
        glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        
        // Restore bindings
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        // Binds to the unit active at restore time, which may differ from the one saved.
        glBindTexture(GL_TEXTURE_2D, texture2d);
        glUseProgram(program);
    }
}
