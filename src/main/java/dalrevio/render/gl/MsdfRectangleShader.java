/*
 * Compiles and links the shaders/msdf_rectangle GLSL pair and caches three uniform handles: a
 * combined matrix written through setMatrix, and the scissor count and scissor array, which only
 * have getters.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.joml.Matrix4f;

import static org.lwjgl.opengl.GL20.GL_FRAGMENT_SHADER;
import static org.lwjgl.opengl.GL20.GL_VERTEX_SHADER;

public class MsdfRectangleShader extends ShaderProgram {

    private ShaderUniform matrices;

    @Getter
    private ShaderUniform UScissorCount;
    @Getter
    private ShaderUniform UScissors;

    @Override
    public void initShaders() {
        this.attachShader(GlShader.create(GL_VERTEX_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/msdf_rectangle/vs.glsl")))
                .compile());

        this.attachShader(GlShader.create(GL_FRAGMENT_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/msdf_rectangle/fs.glsl")))
                .compile());

        this.linkProgram();

        // The matrix handle has no getter, so setMatrix is the only way to write u_Matrices, and
        // the program must be bound first.
        this.matrices = this.getUniform("u_Matrices");

        this.UScissors = this.getUniform("u_Scissor");
        this.UScissorCount = this.getUniform("u_ScissorCount");
    }

    public void setMatrix(Matrix4f matrix) {
        this.matrices.setMatrix4(matrix);
    }
}
