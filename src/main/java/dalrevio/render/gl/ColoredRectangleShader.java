/*
 * Builds a colored-rectangle program from two resource files and, after linking, fetches handles
 * for a matrix uniform and for scissor count and scissor uniforms. setMatrices then writes a
 * matrix through the stored handle.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL46;

@Getter
public class ColoredRectangleShader extends ShaderProgram {

    private ShaderUniform UMatrices;
    private ShaderUniform UScissorCount;
    private ShaderUniform UScissors;


    @Override
    public void initShaders() {
        attachShader(GlShader
                .create(GL46.GL_VERTEX_SHADER)
                .source(new String(
                        ResourceService.getInstance().getResourceBytes("shaders/colored_rectangle/vs.glsl")))
                .compile());
        attachShader(
                GlShader.create(GL46.GL_FRAGMENT_SHADER)
                        .source(new String(
                                ResourceService.getInstance().getResourceBytes("shaders/colored_rectangle/fs.glsl")))
                        .compile());

        linkProgram();

        this.UMatrices = getUniform("u_Matrices");
        this.UScissorCount = getUniform("u_ScissorCount");
        // The field UScissors maps to the singular GLSL name "u_Scissor".
        this.UScissors = getUniform("u_Scissor");
    }

    /**
     * initShaders must have run first; before that, UMatrices is null.
     */
    public void setMatrices(Matrix4f matrix4f) {
        UMatrices.setMatrix4(matrix4f);
    }
}
