/*
 * Builds a program that samples two textures at the same UV and draws the first texture's color
 * only where the second texture's alpha is below 0.1. The vertex stage applies no matrix, so aPos
 * must already be in clip space (-1 to 1). Uniform handles are fetched after linking, so the
 * getters return null until initShaders has run.
 */
package dalrevio.render.gl;

import lombok.Getter;

import org.lwjgl.opengl.GL46;

@Getter
public class AlphaMaskShader extends ShaderProgram {
    /**
     * tex1 holds GLSL "tex" and tex2 holds "tex2"; both are samplers, so they take texture unit
     * indices.
     */
    private ShaderUniform tex1;
    private ShaderUniform tex2;

    @Override
    public void initShaders() {
        attachShader(GlShader.create(GL46.GL_VERTEX_SHADER)
                .source("""
                        #version 430 core
                                                    layout(location = 0) in vec2 aPos;
                                                    layout(location = 1) in vec2 aUV;

                                                    out vec2 outUV;

                                                    void main() {
                                                        gl_Position = vec4(aPos, 0.0, 1.0);
                                                        outUV = aUV;
                                                    }
                        """)
                .compile());
        // A mask alpha of 0.05 keeps the first texture's color; 0.1 or higher discards the
        // fragment.
        attachShader(GlShader.create(GL46.GL_FRAGMENT_SHADER)
                .source("""
                        #version 430 core
                        
                        in vec2 outUV;
                        out vec4 fragColor;
                        
                        uniform sampler2D tex;
                        uniform sampler2D tex2;
                        
                        void main() {
                            vec4 color = texture(tex, outUV);
                            vec4 color2 = texture(tex2, outUV);
                        
                            if(color2.a >= 0.1) {
                                discard;
                            }
                        
                            fragColor = color;
                        }
                        """)
                .compile());
        // Linking must come first, because uniform locations exist only after the program links.
        linkProgram();

        tex1 = getUniform("tex");
        tex2 = getUniform("tex2");
    }
}
