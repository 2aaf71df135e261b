/*
 * Builds a program whose vertex stage comes from a resource file and whose inline fragment stage
 * fills every fragment with the color uniform. After linking it fetches handles for the matrices,
 * color, light and view positions, and mod, and the getters expose them. initShaders must run
 * before any handle is non-null.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.lwjgl.opengl.GL46;

@Getter
public class ChamsShader extends ShaderProgram {
    private ShaderUniform modelView;
    private ShaderUniform projectionMatrix;
    private ShaderUniform color;
    private ShaderUniform lightPos;
    private ShaderUniform viewPos;
    private ShaderUniform mod;

    @Override
    public void initShaders() {
        // new String(bytes) decodes with the platform's default charset.
        attachShader(GlShader.create(GL46.GL_VERTEX_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/chams/vs.glsl")))
                .compile());
        // Only the color uniform reaches the output; vertexColor, texCoord, tex and mod do not
        // affect it.
        attachShader(GlShader.create(GL46.GL_FRAGMENT_SHADER)
                .source("""
                        #version 150
                                            
                        in vec4 vertexColor;
                        in vec2 texCoord;
                                            
                        uniform vec4 color;
                        uniform sampler2D tex;
                        uniform float mod;
                                            
                        out vec4 fragColor;
                                            
                        void main() {
                            fragColor = color;
                        }
                        """)
                .compile());
        linkProgram();

        modelView = getUniform("modelView");
        // The field projectionMatrix maps to the GLSL name "projection".
        projectionMatrix = getUniform("projection");
        color = getUniform("color");
        lightPos = getUniform("lightPos");
        viewPos = getUniform("viewPos");
        mod = getUniform("mod");
    }
}
