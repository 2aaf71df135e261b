/*
 * Builds and caches one GLSL 150 program per LegacyShader and uploads model-view, projection, tint
 * and sampler uniforms to a given program. get compiles lazily from two source pairs: the two
 * textured kinds use the texture pair and every other kind uses the color pair. Attribute slots
 * are fixed at link time, so vertex data must feed Position at 0, Color at 1 and UV0 at 2. All
 * calls need a current GL context.
 */
package dalrevio.render.compat;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.FloatBuffer;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL46;

public final class LegacyShaders {
    /**
     * A zero entry means not yet built, which works because GL never names a real program 0. Kinds
     * with the same sources still get separate programs; for example, LINES and POSITION_COLOR
     * compile twice.
     */
    private static final int[] PROGRAMS = new int[LegacyShader.values().length];
    /**
     * Scratch space for one 4x4 matrix, reused for both matrix uploads.
     */
    private static final FloatBuffer MATRIX_BUFFER = BufferUtils.createFloatBuffer(16);

    /**
     * The output color is vertex color times tint; for example, Color (1, 0.5, 0, 1) with tint (1,
     * 1, 1, 0.5) gives (1, 0.5, 0, 0.5).
     */
    private static final String COLOR_VERTEX = """
            #version 150
            in vec3 Position;
            in vec4 Color;
            uniform mat4 modelView;
            uniform mat4 projection;
            uniform vec4 shaderColor;
            out vec4 vColor;
            void main() {
               gl_Position = projection * modelView * vec4(Position, 1.0);
               vColor = Color * shaderColor;
            }
            """;

    private static final String COLOR_FRAGMENT = """
            #version 150
            in vec4 vColor;
            out vec4 fragColor;
            void main() {
               fragColor = vColor;
            }
            """;

    private static final String TEXTURE_VERTEX = """
            #version 150
            in vec3 Position;
            in vec2 UV0;
            in vec4 Color;
            uniform mat4 modelView;
            uniform mat4 projection;
            uniform vec4 shaderColor;
            out vec2 vUv;
            out vec4 vColor;
            void main() {
               gl_Position = projection * modelView * vec4(Position, 1.0);
               vUv = UV0;
               vColor = Color * shaderColor;
            }
            """;

    /**
     * Sampler0 reads whatever texture is on unit 0, because bindUniforms sets it to 0.
     */
    private static final String TEXTURE_FRAGMENT = """
            #version 150
            in vec2 vUv;
            in vec4 vColor;
            uniform sampler2D Sampler0;
            out vec4 fragColor;
            void main() {
               fragColor = texture(Sampler0, vUv) * vColor;
            }
            """;

    private LegacyShaders() {
    }

    public static int get(LegacyShader shader) {
        var index = shader.ordinal();
        var program = PROGRAMS[index];
        // If compile throws, the slot stays 0, so the next call tries again.
        if (program == 0) {
            program = switch (shader) {
                case POSITION_TEX_COLOR, POSITION_TEX_COLOR_NORMAL -> compile(TEXTURE_VERTEX, TEXTURE_FRAGMENT);
                default -> compile(COLOR_VERTEX, COLOR_FRAGMENT);
            };
            PROGRAMS[index] = program;
        }
        return program;
    }

    public static void bindUniforms(int program, Matrix4f projection, float[] shaderColor) {
        var modelView = GL46.glGetUniformLocation(program, "modelView");
        // A location of -1 means the program has no active uniform of that name, so the upload is
        // skipped.
        if (modelView != -1) {
            // clear resets the position to 0. JOML's get writes at that position without moving
            // it, so the upload reads the 16 floats from the start.
            MATRIX_BUFFER.clear();
            // The model-view is read fresh from RenderSystem on every call rather than passed in.
            RenderSystem.getModelViewMatrixCopy().get(MATRIX_BUFFER);
            GL46.glUniformMatrix4fv(modelView, false, MATRIX_BUFFER);
        }

        var projectionLocation = GL46.glGetUniformLocation(program, "projection");
        if (projectionLocation != -1) {
            MATRIX_BUFFER.clear();
            projection.get(MATRIX_BUFFER);
            GL46.glUniformMatrix4fv(projectionLocation, false, MATRIX_BUFFER);
        }

        var colorLocation = GL46.glGetUniformLocation(program, "shaderColor");
        if (colorLocation != -1) {
            GL46.glUniform4f(colorLocation, shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
        }

        var sampler = GL46.glGetUniformLocation(program, "Sampler0");
        if (sampler != -1) {
            // This points the sampler at unit 0, so the texture must be bound with
            // setShaderTexture(0, ...).
            GL46.glUniform1i(sampler, 0);
        }
    }

    private static int compile(String vertexSource, String fragmentSource) {
        var vertex = compileShader(GL46.GL_VERTEX_SHADER, vertexSource);
        var fragment = compileShader(GL46.GL_FRAGMENT_SHADER, fragmentSource);

        var program = GL46.glCreateProgram();
        GL46.glAttachShader(program, vertex);
        GL46.glAttachShader(program, fragment);
        // Bindings take effect only when the program links, so they must come before
        // glLinkProgram. Names a shader does not declare, such as Normal here, are ignored.
        GL46.glBindAttribLocation(program, 0, "Position");
        GL46.glBindAttribLocation(program, 1, "Color");
        GL46.glBindAttribLocation(program, 2, "UV0");
        GL46.glBindAttribLocation(program, 3, "Normal");
        GL46.glLinkProgram(program);

        if (GL46.glGetProgrami(program, GL46.GL_LINK_STATUS) == GL46.GL_FALSE) {
            throw new IllegalStateException("Legacy shader link failed: " + GL46.glGetProgramInfoLog(program));
        }

        // The shaders are only flagged for deletion; they stay alive while attached to the linked
        // program.
        GL46.glDeleteShader(vertex);
        GL46.glDeleteShader(fragment);
        return program;
    }

    private static int compileShader(int type, String source) {
        var shader = GL46.glCreateShader(type);
        GL46.glShaderSource(shader, source);
        GL46.glCompileShader(shader);
        // Throws with the driver's compile log as the message.
        if (GL46.glGetShaderi(shader, GL46.GL_COMPILE_STATUS) == GL46.GL_FALSE) {
            throw new IllegalStateException("Legacy shader compile failed: " + GL46.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
