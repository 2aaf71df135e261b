/*
 * Compiles the horizontal blur compute shader from a resource and links it, looking up no
 * uniforms.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import org.lwjgl.opengl.GL43;

public class GaussianHorizontalShader extends ShaderProgram {
    @Override
    public void initShaders() {
        attachShader(GlShader.create(GL43.GL_COMPUTE_SHADER).source(new String(ResourceService.getInstance().getResourceBytes("shaders/g_blur_h/cs.glsl"))).compile());
        linkProgram();
    }
}
