/*
 * Links the ghost program from vertex and fragment resource sources and caches its view and
 * projection matrix uniforms for callers through the generated getters.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.lwjgl.opengl.GL20;

public class GhostShader extends ShaderProgram {
    @Getter
    private ShaderUniform viewMatrix, projectionMatrix;
    @Override
    public void initShaders() {
        attachShader(GlShader.create(GL20.GL_VERTEX_SHADER).source(new String(ResourceService.getInstance().getResourceBytes("shaders/ghosts/vs.glsl"))).compile());
        attachShader(GlShader.create(GL20.GL_FRAGMENT_SHADER).source(new String(ResourceService.getInstance().getResourceBytes("shaders/ghosts/fs.glsl"))).compile());
        linkProgram();
        // Looked up after linking, when uniform locations exist.
        viewMatrix = getUniform("viewMatrix");
        projectionMatrix = getUniform("projectionMatrix");
    }
}
