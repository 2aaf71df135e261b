package dalrevio.render;

import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GlFramebuffer;
import dalrevio.render.gl.KawaseBlurShader;

import org.joml.Vector2f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GL46;

/**
 * Kawase Blur implementation using compute shaders.
 */
public class KawaseBlur implements Blur {
    private final long instanceId = System.nanoTime();
    private final KawaseBlurShader shader = new KawaseBlurShader();
    /**
     * Each entry is one pass, ping-ponging between from and middle; five passes go
     * from→middle→from→middle→from→middle and end in middle.
     */
    private final int[] offsets = {1, 2, 3, 4, 5}; // Default 5 passes with increasing offsets
    
    @Override
    public void draw(GlFramebuffer from, GlFramebuffer to, int stencil) {
        drawPasses(from, to, stencil, offsets);
    }
    
    /**
     * Apply Kawase blur with custom offset parameters
     */
    public void drawPasses(GlFramebuffer from, GlFramebuffer to, int stencil, int[] passOffsets) {
        // Get the temporary buffer from the pool
        GlFramebuffer middle = FramebufferPool.INSTANCE.get("KawaseBlurMiddle [" + instanceId + "]");
        middle.clear(0, 0, 0, 0); // Clear with transparent black
        GlFramebuffer current = from;
        GlFramebuffer next = middle;

        // Dispatch sizes follow the intermediate buffer
        int maxWidth = middle.getWidth();
        int maxHeight = middle.getHeight();

        // Memory barrier before compute shaders
        GL42.glMemoryBarrier(GL42.GL_FRAMEBUFFER_BARRIER_BIT | GL42.GL_TEXTURE_FETCH_BARRIER_BIT);
        
        // Unbind the framebuffer before compute shaders
        int previousFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        
        int passWidth = maxWidth;
        int passHeight = maxHeight;

        GL20.glUseProgram(shader.getHandle());
        // Resolution is set once from the intermediate size and holds for every pass.
        shader.getResolution().setVector2(new Vector2f(passWidth, passHeight));

        // Execute configurable passes with different offsets
        for (int i = 0; i < passOffsets.length; i++) {
            int offset = passOffsets[i];
            shader.getOffset().setInt(offset);
            
            // Bind input and output images
            GL42.glBindImageTexture(0, current.getColorTextureId(), 0, false, 0, GL15.GL_READ_ONLY, GL30.GL_RGBA8);
            GL42.glBindImageTexture(1, next.getColorTextureId(), 0, false, 0, GL15.GL_WRITE_ONLY, GL30.GL_RGBA8);
            
            // Bind mask texture if provided, otherwise disable masking
            if (stencil != -1) {
                // A stencil of -1 means no mask; any other value is a texture name bound as image
                // unit 2.
                GL42.glBindImageTexture(2, stencil, 0, false, 0, GL15.GL_READ_ONLY, GL30.GL_RGBA8);
                shader.getUseMask().setInt(1);
            } else {
                // No stencil buffer available, disable masking
                shader.getUseMask().setInt(0);
            }
            
            int groupsX = (passWidth + 15) / 16; // 16x16 local work group
            // 16x16 tiles, rounded up: a 1920x1080 middle buffer gives 120 x 68 groups per pass.
            int groupsY = (passHeight + 15) / 16;
            GL43.glDispatchCompute(groupsX, groupsY, 1);
            
            // Memory barrier to ensure the pass completes
            GL42.glMemoryBarrier(GL42.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
            
            // Swap buffers for ping-ponging blur
            GlFramebuffer temp = current;
            // After the swap, the buffer just read becomes the next output, so with two or more
            // passes the contents of from are overwritten.
            current = next;
            next = temp;
        }

        // Full memory barrier after compute operations
        GL42.glMemoryBarrier(GL42.GL_ALL_BARRIER_BITS);
        
        // Restore framebuffer binding
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previousFramebuffer);

        // Copy result from whichever buffer contains the final blurred result to the target framebuffer
        if (current != to) {
            // Passes never write to, so the result is copied unless current is to itself; with no
            // offsets current is from, and from is copied unchanged.
            int copyWidth = Math.min(passWidth, to.getWidth());
            int copyHeight = Math.min(passHeight, to.getHeight());
            // The copy starts at the origin and is clipped to the smaller size; glCopyImageSubData
            // needs compatible formats on both textures.
            if (copyWidth > 0 && copyHeight > 0) {
                GL46.glCopyImageSubData(
                    current.getColorTextureId(), GL11.GL_TEXTURE_2D, 0, 0, 0, 0,
                    to.getColorTextureId(), GL11.GL_TEXTURE_2D, 0, 0, 0, 0,
                    copyWidth, copyHeight, 1
                );
            }
        }
    }
}
