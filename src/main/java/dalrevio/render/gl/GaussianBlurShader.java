/*
 * Builds a GLSL 150 program that blurs a texture along one axis per draw, so a full Gaussian blur
 * takes two passes with different direction values. initShaders compiles a pass-through vertex
 * stage and a weighted-sum fragment stage, links them, then resolves the uniform handles that
 * callers set through the generated getters before drawing.
 */
package dalrevio.render.gl;

import lombok.Getter;

import org.lwjgl.opengl.GL20;

public class GaussianBlurShader extends ShaderProgram {
    @Getter
    private ShaderUniform resolution, direction, rad, weights, checkTexture, texture;

    @Override
    public void initShaders() {
        // Positions go out unchanged, so callers must supply vertices already in clip space.
        attachShader(GlShader.create(GL20.GL_VERTEX_SHADER).source("#version 150\n" +
                "in vec3 in_Position;\n" +
                "in vec2 in_TexCoord;\n" +
                "\n" +
                " uniform mat4 model;\n" +
                " uniform mat4 projection;\n" +
                "\n" +
                " out vec2 texCoord;\n" +
                "\n" +
                " void main() {\n" +
                "     gl_Position = vec4(in_Position, 1.0);\n" +
                "     texCoord = in_TexCoord;\n" +
                " }\n").compile());
        // Each output is the center texel times weight[0], plus, for i from 1 to blurRad-1, the
        // two texels i steps away along direction times weight[i]. With blurRad 3 and direction
        // (1,0), that is five samples at -2..2 texels horizontally. Alpha is then scaled by 1.125
        // and clamped, so a summed alpha of 0.9 becomes 1.0.
        attachShader(GlShader.create(GL20.GL_FRAGMENT_SHADER).source("#version 150\n" +
                "in vec2 texCoord;\n" +
                "\n" +
                "uniform sampler2D lwc;\n" +
                "out vec4 FragColor;\n" +
                "\n" +
                "uniform vec2 resolution;\n" +
                "uniform vec2 direction;\n" +
                "uniform int blurRad;\n" +
                "uniform float weight[64]; //max rad is 64, if you want more just increase it here and somewhere in code\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 fragSize = 1.0 / resolution.xy;\n" +
                "    vec4 texSample = texture(lwc, texCoord);\n" +
                "    vec3 color = texSample.rgb * weight[0];\n" +
                "    float alpha = texSample.a * weight[0];\n" +
                "\n" +
                "    for(int i = 1; i < blurRad; ++i) {\n" +
                "        vec2 blurOffset = vec2(\n" +
                "            (fragSize.x * float(i) * 1) * direction.x,\n" +
                "            (fragSize.y * float(i) * 1) * direction.y\n" +
                "        );\n" +
                "\n" +
                "        vec4 texSample1 = texture(lwc, texCoord + blurOffset);\n" +
                "        vec4 texSample2 = texture(lwc, texCoord - blurOffset);\n" +
                "        color += texSample1.rgb * weight[i];\n" +
                "        color += texSample2.rgb * weight[i];\n" +
                "        alpha += texSample1.a * weight[i];\n" +
                "        alpha += texSample2.a * weight[i];\n" +
                "    }\n" +
                "\n" +
                "    alpha = clamp(alpha*1.125f, 0.0, 1.0); //2025 optimalization wdmo\n" +
                "    FragColor = vec4(color, alpha);\n" +
                "}\n" +
                "\n").compile());
        // Linking must come before the lookups below, because uniform locations exist only in a
        // linked program.
        linkProgram();
        resolution = getUniform("resolution");
        direction = getUniform("direction");
        rad = getUniform("blurRad");
        // blurRad must stay at or below 64, the declared length of this array.
        weights = getUniform("weight");
        texture = getUniform("lwc");
    }
}
