/*
 * Compiles and links the shaders/textured_rectangle GLSL pair and caches handles for the combined
 * matrix and for the scissor count and array. setMatrices writes the matrix as a non-transposed
 * mat4, and the program must be bound before any of these writes take effect.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.joml.Matrix4f;

import static org.lwjgl.opengl.GL20.GL_FRAGMENT_SHADER;
import static org.lwjgl.opengl.GL20.GL_VERTEX_SHADER;

@Getter
public class TexturedRectangleShader extends ShaderProgram {

    private ShaderUniform UMatrices;
    private ShaderUniform UScissorCount;
    private ShaderUniform UScissors;

    @Override
    public void initShaders() {
        this.attachShader(GlShader.create(GL_VERTEX_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/textured_rectangle/vs.glsl")))
                .compile());

        this.attachShader(GlShader.create(GL_FRAGMENT_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/textured_rectangle/fs.glsl")))
                .compile());

        this.linkProgram();

        // These lookups must follow linkProgram, because locations exist only in a linked program.
        this.UMatrices = this.getUniform("u_Matrices");

        this.UScissorCount = this.getUniform("u_ScissorCount");
        this.UScissors = this.getUniform("u_Scissor");
    }

    public void setMatrices(Matrix4f matrices) {
        this.UMatrices.setMatrix4(matrices);
    }
}
