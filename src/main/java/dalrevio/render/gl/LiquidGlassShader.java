/*
 * Builds the GL program for a glass-style pass. It reads the vertex and fragment GLSL from the
 * shaders/liquid_glass resources, compiles and links them, and then caches a location handle for
 * every uniform the pass reads. Callers bind the program and write values through the Lombok
 * getters or setMatrices before drawing, because glUniform calls act on the currently bound
 * program.
 */
package dalrevio.render.gl;

import dalrevio.service.ResourceService;

import lombok.Getter;

import org.joml.Matrix4f;

import static org.lwjgl.opengl.GL20.GL_FRAGMENT_SHADER;
import static org.lwjgl.opengl.GL20.GL_VERTEX_SHADER;

@Getter
public class LiquidGlassShader extends ShaderProgram {

    private ShaderUniform UMatrices;
    private ShaderUniform UScissorCount;
    private ShaderUniform UScissors;

    private ShaderUniform screenSize;
    private ShaderUniform UCornerSmoothing;
    private ShaderUniform UScale;
    private ShaderUniform UNodeToTileSpace;
    private ShaderUniform UTileToNodeSpace;

    private ShaderUniform URefractionIntensity;
    private ShaderUniform URefractionDistance;
    private ShaderUniform ULightIntensity;
    private ShaderUniform ULightAngle;
    private ShaderUniform UBevelSize;
    private ShaderUniform UChromaticAberration;
    private ShaderUniform UTintColor;

    @Override
    public void initShaders() {
        // The resource bytes are decoded with the platform default charset.
        this.attachShader(GlShader.create(GL_VERTEX_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/liquid_glass/vs.glsl")))
                .compile());

        this.attachShader(GlShader.create(GL_FRAGMENT_SHADER)
                .source(new String(ResourceService.getInstance().getResourceBytes("shaders/liquid_glass/fs.glsl")))
                .compile());

        // Linking must come after both attachShader calls and before any getUniform, because
        // uniform locations exist only in a linked program. Names that the linked GLSL does not
        // use resolve to -1, and GL ignores writes to that location.
        this.linkProgram();
        this.UMatrices = this.getUniform("u_Matrices");
        this.UScissorCount = this.getUniform("u_ScissorCount");
        this.UScissors = this.getUniform("u_Scissor");

        this.screenSize = this.getUniform("screenSize");
        this.UCornerSmoothing = this.getUniform("cornerSmoothing");
        this.UScale = this.getUniform("scale");
        this.UNodeToTileSpace = this.getUniform("nodeToTileSpace");
        this.UTileToNodeSpace = this.getUniform("tileToNodeSpace");

        this.URefractionIntensity = this.getUniform("refractionIntensity");
        this.URefractionDistance = this.getUniform("refractionDistance");
        this.ULightIntensity = this.getUniform("lightIntensity");
        this.ULightAngle = this.getUniform("lightAngle");
        this.UBevelSize = this.getUniform("bevelSize");
        this.UChromaticAberration = this.getUniform("chromaticAberration");
        this.UTintColor = this.getUniform("tintColor");
    }

    /**
     * Uploads one 4x4 matrix to u_Matrices without transposing it.
     */
    public void setMatrices(Matrix4f matrices) {
        this.UMatrices.setMatrix4(matrices);
    }
}
