/*
 * Builds a single-stage compute program for the Kawase blur and caches its offset, resolution and
 * mask-toggle uniforms.
 */
package dalrevio.render.gl;

import static org.lwjgl.opengl.GL43.GL_COMPUTE_SHADER;

import dalrevio.service.ResourceService;

import lombok.Getter;

@Getter
public class KawaseBlurShader extends ShaderProgram {

    private ShaderUniform offset;
    private ShaderUniform resolution;
    private ShaderUniform useMask;

    @Override
    public void initShaders() {
        final String cs = new String(ResourceService.getInstance().getResourceBytes("shaders/kawase/cs.glsl"));

        attachShader(GlShader.create(GL_COMPUTE_SHADER).source(cs).compile());

        linkProgram();

        // Looked up after linking; the GLSL names carry a u_ prefix that the field names drop.
        offset = getUniform("u_offset");
        resolution = getUniform("u_resolution");
        useMask = getUniform("u_useMask");
    }
}
