package dalrevio.render;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL46;

import static org.lwjgl.opengl.GL46.*;

/**
 * Renders a fullscreen quad.
 */
public class FullscreenRenderer {
    
    private int vertexArray;
    private int vertexBuffer;
    private boolean initialized = false;
    
    /**
     * GL objects are created here, so construct only on a thread with a current OpenGL context.
     */
    public FullscreenRenderer() {
        if (!initialized) {
            createQuad();
            initialized = true;
        }
    }
    
    /**
     * Render the fullscreen quad
     */
    public void render() {
        // This also fails after dispose(), which resets both the flag and the handles.
        if (!initialized || vertexArray == 0) {
            throw new RuntimeException("FullscreenRenderer not properly initialized");
        }
        
        // Verify VAO is valid before using
        if (!GL46.glIsVertexArray(vertexArray)) {
            throw new RuntimeException("VAO has been deleted or corrupted");
        }
        
        GL46.glBindVertexArray(vertexArray);
        // Four strip vertices form two triangles, (BL, BR, TL) and (BR, TL, TR), covering the
        // whole viewport.
        GL46.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        GL46.glBindVertexArray(0);
    }
    
    /**
     * Clean up OpenGL resources
     */
    public void dispose() {
        // Zeroing each handle makes a second dispose() a no-op.
        if (vertexBuffer != 0) {
            GL46.glDeleteBuffers(vertexBuffer);
            vertexBuffer = 0;
        }
        if (vertexArray != 0) {
            GL46.glDeleteVertexArrays(vertexArray);
            vertexArray = 0;
        }
        initialized = false;
    }
    
    private void createQuad() {
        // Create fullscreen quad vertices (NDC coordinates with UV)
        // Triangle strip: bottom-left, bottom-right, top-left, top-right
        float[] vertices = {
            // Position    UV
            -1.0f, -1.0f,  0.0f, 0.0f,  // Bottom-left
             1.0f, -1.0f,  1.0f, 0.0f,  // Bottom-right
            -1.0f,  1.0f,  0.0f, 1.0f,  // Top-left
             1.0f,  1.0f,  1.0f, 1.0f   // Top-right
        };
        
        FloatBuffer vertexBufferData = BufferUtils.createFloatBuffer(vertices.length);
        // flip() sets the limit to 16 floats (64 bytes); without it glBufferData would upload the
        // empty remainder.
        vertexBufferData.put(vertices).flip();
        
        // Clear error flags left by earlier GL calls
        while (GL46.glGetError() != GL_NO_ERROR) {
        }
        
        // Create VAO and VBO
        vertexArray = GL46.glGenVertexArrays();
        vertexBuffer = GL46.glGenBuffers();
        
        if (vertexArray == 0 || vertexBuffer == 0) {
            throw new RuntimeException("Failed to generate OpenGL objects");
        }
        
        GL46.glBindVertexArray(vertexArray);
        
        // Upload vertex data
        GL46.glBindBuffer(GL_ARRAY_BUFFER, vertexBuffer);
        GL46.glBufferData(GL_ARRAY_BUFFER, vertexBufferData, GL_STATIC_DRAW);
        
        // Position attribute (location 0)
        GL46.glVertexAttribPointer(0, 2, GL_FLOAT, false, 4 * Float.BYTES, 0L);
        GL46.glEnableVertexAttribArray(0);
        
        // UV attribute (location 1)
        GL46.glVertexAttribPointer(1, 2, GL_FLOAT, false, 4 * Float.BYTES, 2L * Float.BYTES);
        GL46.glEnableVertexAttribArray(1);
        
        // Unbind
        GL46.glBindBuffer(GL_ARRAY_BUFFER, 0);
        GL46.glBindVertexArray(0);
        
        // Verify creation
        int error = GL46.glGetError();
        // Earlier flags were cleared at the start of this method, so any error here comes from
        // the calls above.
        if (error != GL_NO_ERROR) {
            throw new RuntimeException("OpenGL error during quad creation: " + error);
        }
    }
}
