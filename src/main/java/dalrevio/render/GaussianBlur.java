package dalrevio.render;

import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GaussianHorizontalShader;
import dalrevio.render.gl.GaussianVerticalShader;
import dalrevio.render.gl.GlFramebuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL42;
import org.lwjgl.opengl.GL43;

public class GaussianBlur implements Blur {
    private final long instanceId = System.nanoTime();
    private final GaussianVerticalShader verticalShader = new GaussianVerticalShader();
    private final GaussianHorizontalShader horizontalShader = new GaussianHorizontalShader();
    
    @Override
    public void draw(GlFramebuffer from, GlFramebuffer to, int stencil) {
        // The name carries instanceId, so each GaussianBlur asks the pool for its own intermediate
        // buffer.
        GlFramebuffer middle = FramebufferPool.INSTANCE.get("CSMCGaussianBlurMiddle [" + instanceId + "]");
        middle.clear(0, 0, 0, 0);
        
        GlFramebuffer current;
        GlFramebuffer next;
        
        // Dispatch sizes follow the intermediate buffer
        int maxWidth = middle.getWidth();
        int maxHeight = middle.getHeight();
        
        current = from;
        next = middle;
        
        // Memory barrier before compute shaders
        GL42.glMemoryBarrier(GL42.GL_FRAMEBUFFER_BARRIER_BIT | GL42.GL_TEXTURE_FETCH_BARRIER_BIT);
        
        // Unbind the framebuffer before compute shaders
        int previousFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        
        // Both passes are sized by the intermediate buffer, not by from or to.
        int passWidth = maxWidth;
        int passHeight = maxHeight;
        
        // Horizontal pass - each workgroup processes a row
        GL20.glUseProgram(horizontalShader.getHandle());
        
        // Bind input, output and mask images
        GL42.glBindImageTexture(0, current.getColorTextureId(), 0, false, 0, GL15.GL_READ_ONLY, GL30.GL_RGBA8);
        GL42.glBindImageTexture(1, next.getColorTextureId(), 0, false, 0, GL15.GL_WRITE_ONLY, GL30.GL_RGBA8);
        // The stencil argument is a texture name bound as an RGBA8 image on unit 2 for both
        // passes.
        GL42.glBindImageTexture(2, stencil, 0, false, 0, GL15.GL_READ_ONLY, GL30.GL_RGBA8);
        
        // Set dispatch size for horizontal pass
        int horizontalGroupsX = (passWidth + 127) / 128;  // 128 threads per group
        // Horizontal pass uses ceil(width / 128) groups per row and one group row per pixel row;
        // 1920x1080 gives 15 x 1080 groups.
        int horizontalGroupsY = passHeight;
        
        // The image-access barrier after this dispatch lets the vertical pass read what this pass
        // stored.
        GL43.glDispatchCompute(horizontalGroupsX, horizontalGroupsY, 1);
        
        // Memory barrier between passes to ensure horizontal pass completes
        GL42.glMemoryBarrier(GL42.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
        
        // Vertical pass - each workgroup processes a column
        GL20.glUseProgram(verticalShader.getHandle());
        
        // Bind input, output and mask images
        GL42.glBindImageTexture(0, next.getColorTextureId(), 0, false, 0, GL15.GL_READ_ONLY, GL30.GL_RGBA8);
        GL42.glBindImageTexture(1, to.getColorTextureId(), 0, false, 0, GL15.GL_WRITE_ONLY, GL30.GL_RGBA8);
        GL42.glBindImageTexture(2, stencil, 0, false, 0, GL15.GL_READ_ONLY, GL30.GL_RGBA8);
        
        // Set dispatch size for vertical pass
        int verticalGroupsX = (passWidth + 15) / 16;  // 16 threads per group
        // Vertical pass tiles 16x8, rounded up so partial edge tiles are covered; 1920x1080 gives
        // 120 x 135 groups.
        int verticalGroupsY = (passHeight + 7) / 8;   // 8 threads per group
        
        GL43.glDispatchCompute(verticalGroupsX, verticalGroupsY, 1);
        
        // Full memory barrier after compute operations
        GL42.glMemoryBarrier(GL42.GL_ALL_BARRIER_BITS);
        
        // Restore framebuffer binding
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previousFramebuffer);
    }
}
