/*
 * Draws an outline around the opaque parts of a texture. The vertex stage passes positions through
 * unchanged as clip-space coordinates, so the quad must already lie in the -1..1 range. The
 * fragment stage marks nearly transparent pixels that sit next to opaque ones. The caller binds a
 * texture unit to tex and sets the resolution in pixels, the outline width and the color through
 * the getters.
 */
package dalrevio.render.gl;

import lombok.Getter;

import static org.lwjgl.opengl.GL20.GL_FRAGMENT_SHADER;
import static org.lwjgl.opengl.GL20.GL_VERTEX_SHADER;

@Getter
public class OutlineShader extends ShaderProgram {

    private ShaderUniform texture;
    private ShaderUniform resolution;
    private ShaderUniform outlineWidth;
    private ShaderUniform outlineColor;

    @Override
    public void initShaders() {
        this.attachShader(GlShader.create(GL_VERTEX_SHADER)
                .source("""
                    #version 150
                    in vec3 in_Position;
                    in vec2 in_TexCoord;
                    
                    out vec2 texCoord;
                    
                    void main() {
                        gl_Position = vec4(in_Position, 1.0);
                        texCoord = in_TexCoord;
                    }
                """)
                .compile());

        // Each fragment averages alpha over a square of neighbours with a radius of outlineWidth
        // pixels, skipping the centre: width 1 gives 8 samples and width 2 gives 24. If the centre
        // alpha is under 0.1 and the average is over 0.1, it outputs outlineColor; otherwise it
        // outputs transparent black. For example, with width 1 and one fully opaque neighbour, avg
        // = 1/8 = 0.125, so the pixel is outlined.
        this.attachShader(GlShader.create(GL_FRAGMENT_SHADER)
                .source("""
                    #version 150
                    in vec2 texCoord;
                    
                    uniform sampler2D tex;
                    uniform vec2 resolution;
                    uniform float outlineWidth;
                    uniform vec4 outlineColor;
                    
                    out vec4 fragColor;
                    
                    void main() {
                        vec2 pixelSize = 1.0 / resolution;
                    
                        float center = texture(tex, texCoord).a;
                    
                        float sum = 0.0;
                        float samples = 0.0;
                    
                        for(float x = -outlineWidth; x <= outlineWidth; x++) {
                            for(float y = -outlineWidth; y <= outlineWidth; y++) {
                                if(x == 0.0 && y == 0.0) continue;
                    
                                vec2 offset = vec2(x, y) * pixelSize;
                                float sample = texture(tex, texCoord + offset).a;
                                sum += sample;
                                samples += 1.0;
                            }
                        }
                    
                        float avg = sum / samples;
                    
                        if(center < 0.1 && avg > 0.1) {
                            fragColor = outlineColor;
                        } else {
                            fragColor = vec4(0.0);
                        }
                    }
                """)
                .compile());

        this.linkProgram();

        // The sampler uniform takes a texture unit index through setInt, not a texture handle.
        texture = this.getUniform("tex");
        resolution = this.getUniform("resolution");
        outlineWidth = this.getUniform("outlineWidth");
        outlineColor = this.getUniform("outlineColor");
    }
}
