/*
 * Compiles and links the vertex and fragment GLSL under shaders/msdf_particles and keeps handles
 * for separate view and projection matrices plus a glow intensity, all exposed by getters.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import static org.lwjgl.opengl.GL20.GL_FRAGMENT_SHADER;
import static org.lwjgl.opengl.GL20.GL_VERTEX_SHADER;

@Getter
public class MsdfParticleShader extends ShaderProgram {

    private ShaderUniform viewMatrix;
    private ShaderUniform projectionMatrix;

    private ShaderUniform glowIntensity;

    @Override
    public void initShaders() {
        this.attachShader(GlShader.create(GL_VERTEX_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/msdf_particles/vs.glsl")))
                .compile());

        this.attachShader(GlShader.create(GL_FRAGMENT_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/msdf_particles/fs.glsl")))
                .compile());

        this.linkProgram();

        // These fields shadow the inherited protected projectionMatrix. Here getProjectionMatrix
        // returns the uniform named projectionMatrix, while setDefaultMatrices in the base class
        // still writes the 'projection' handle.
        this.viewMatrix = this.getUniform("viewMatrix");
        this.projectionMatrix = this.getUniform("projectionMatrix");
        this.glowIntensity = this.getUniform("glowIntensity");
    }
}
