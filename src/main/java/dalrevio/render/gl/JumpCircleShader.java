/*
 * Builds the jump-circle program from a vertex shader and a fragment shader and caches its view
 * and projection matrix uniforms for callers.
 */
package dalrevio.render.gl;

import static org.lwjgl.opengl.GL20.GL_FRAGMENT_SHADER;
import static org.lwjgl.opengl.GL20.GL_VERTEX_SHADER;

import dalrevio.service.ResourceService;

import lombok.Getter;

@Getter
public class JumpCircleShader extends ShaderProgram {

    private ShaderUniform viewMatrix;
    private ShaderUniform projectionMatrix;

    @Override
    public void initShaders() {
        // The sources are decoded with the platform default charset, since new String(byte[])
        // names none.
        final String vs = new String(ResourceService.getInstance().getResourceBytes("shaders/jump_circle/vs.glsl"));
        final String fs = new String(ResourceService.getInstance().getResourceBytes("shaders/jump_circle/fs.glsl"));

        attachShader(GlShader.create(GL_VERTEX_SHADER).source(vs).compile());
        attachShader(GlShader.create(GL_FRAGMENT_SHADER).source(fs).compile());

        linkProgram();

        // Uniforms are looked up only after linkProgram, once the program is linked.
        viewMatrix = getUniform("viewMatrix");
        projectionMatrix = getUniform("projectionMatrix");
    }
}
