/*
 * Wraps an OpenGL program object, its compiled shader stages and setters for its uniforms. The
 * constructor creates the program handle, calls the subclass's initShaders and registers the
 * instance in a static set; reloadShaders later gives each registered program a new handle and
 * runs initShaders again. linkProgram attaches the stored shaders, links, throws on failure and
 * then looks up the "model" and "projection" uniforms. Those two must be looked up before
 * setDefaultMatrices or setTransformMatrices is called, since both write to them.
 */
package dalrevio.render.gl;

import com.mojang.blaze3d.systems.RenderSystem;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.system.MemoryStack;

import static org.lwjgl.opengl.GL46.*;

public abstract class ShaderProgram extends GlObject implements GameAccessor {

    /**
     * Each constructed program is added here so reloadShaders can reach it; nothing here removes
     * entries.
     */
    private static final Set<ShaderProgram> shaderPrograms = new HashSet<>();
    /**
     * Keyed by shader type, so attaching a second shader of the same type replaces the first.
     */
    private HashMap<Integer, GlShader> attachedShaders = new HashMap<>();

    protected ShaderUniform modelMatrix;
    protected ShaderUniform projectionMatrix;

    public abstract void initShaders();

    /**
     * initShaders runs inside the superclass constructor, before any subclass field initializers,
     * so it cannot rely on them.
     */
    public ShaderProgram() {
        setHandle(glCreateProgram());
        this.initShaders();
        shaderPrograms.add(this);
    }

    protected void attachShader(GlShader shader) {
        attachedShaders.put(shader.type, shader);
    }

    public static void reloadShaders() {
        for (ShaderProgram program : shaderPrograms) {
            String className = program.getClass().getName();
            GameAccessor.sendChatMessage("Reloading " + className);
            // The shaders from the previous load stay in attachedShaders unless initShaders
            // attaches new ones of the same types.
            program.setHandle(glCreateProgram());
            program.initShaders();
        }
    }

    protected void setDefaultMatrices() {
        this.modelMatrix.setMatrix4(RenderSystem.getModelViewMatrixCopy());
        // Left 0, right width, bottom height, top 0 makes y grow downward; with width 480, x = 0
        // maps to -1 and x = 480 to +1.
        this.projectionMatrix.setMatrix4(new Matrix4f().ortho(0, gameClient.getWindow().getGuiScaledWidth(), gameClient.getWindow().getGuiScaledHeight(), 0, 1, -1));
    }

    protected void setTransformMatrices(Matrix4f transform) {
        // mul works in place, so the copy is taken first; the result is modelView * transform, so
        // the transform acts on vertices first.
        Matrix4f model = new Matrix4f(RenderSystem.getModelViewMatrixCopy());

        this.modelMatrix.setMatrix4(model.mul(transform));
        this.projectionMatrix.setMatrix4(new Matrix4f().ortho(0, gameClient.getWindow().getGuiScaledWidth(), gameClient.getWindow().getGuiScaledHeight(), 0, 1, -1));
    }

    /**
     * An unknown or optimized-out name gives location -1, and OpenGL silently ignores uniform
     * writes to -1.
     */
    protected ShaderUniform getUniform(String name) {
        return new ShaderUniform(glGetUniformLocation(getHandle(), name));
    }

    protected void linkProgram() {
        for (Map.Entry<Integer, GlShader> entry : this.attachedShaders.entrySet()) {
            glAttachShader(this.getHandle(), entry.getValue().getHandle());
        }

        glLinkProgram(this.getHandle());

        // A status of 0 means the link failed; at most 1024 characters of the log go into the
        // exception.
        if (glGetProgrami(this.getHandle(), GL_LINK_STATUS) == 0) {
            final String log = glGetProgramInfoLog(this.getHandle(), 1024);
            throw new RuntimeException("Error compiling Shader code: " + log);
        }

        // Uniform locations are only defined after a successful link, so the lookup must come
        // after it.
        this.modelMatrix = this.getUniform("model");
        this.projectionMatrix = this.getUniform("projection");
    }

    @FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
    public static class GlShader extends GlObject {

        private int type;

        /**
         * The type given here also becomes the key under which attachShader stores the shader.
         */
        public static GlShader create(int type) {
            GlShader shader = new GlShader();
            shader.type = type;
            shader.setHandle(glCreateShader(type));

            return shader;
        }

        public GlShader source(String source) {
            glShaderSource(this.getHandle(), source);
            return this;
        }

        /**
         * Throws with up to 1024 characters of the compile log; it returns this so calls can be
         * chained after source.
         */
        public GlShader compile() {
            glCompileShader(this.getHandle());

            if (glGetShaderi(this.getHandle(), GL_COMPILE_STATUS) == GL_FALSE) {
                String log = glGetShaderInfoLog(this.getHandle(), 1024);
                throw new RuntimeException("Error compiling Shader code: " + log);
            }

            return this;
        }
    }

    @FieldDefaults(level = AccessLevel.PRIVATE)
    @RequiredArgsConstructor
    public static class ShaderUniform {

        /**
         * glUniform calls apply to the program in use, so that program must be bound when these
         * setters run.
         */
        private final int location;
        private FloatBuffer buffer;

        public void setFloat(float value) {
            glUniform1f(this.location, value);
        }

        public void setVector2(Vector2f vector) {
            glUniform2f(this.location, vector.x, vector.y);
        }

        public void setVector4(Vector4f vector) {
            glUniform4f(this.location, vector.x, vector.y, vector.z, vector.w);
        }

        public void setVector4Array(Vector4f[] vectors) {
            // The buffer is kept between calls and only grows; three vectors, for example, need 12
            // floats.
            if (buffer == null || buffer.capacity() < vectors.length * 4) {
                buffer = BufferUtils.createFloatBuffer(vectors.length * 4);
            }

            buffer.clear();
            for (Vector4f vector : vectors) {
                buffer.put(vector.x).put(vector.y).put(vector.z).put(vector.w);
            }

            // flip limits the upload to the floats just written, even when the buffer holds more.
            buffer.flip();

            glUniform4fv(this.location, buffer);
        }

        public void setColor(Color color) {
            // Each 0–255 channel is scaled to 0–1; for example, 255 becomes 1.0 and 51 becomes
            // 0.2.
            this.setVector4(new Vector4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f));
        }

        public void setInt(int value) {
            glUniform1i(this.location, value);
        }

        public void setMatrix3(Matrix3f matrix) {
            // The stack allocation is freed when the try block ends; JOML writes the matrix in
            // column-major order, so transpose is false.
            try (MemoryStack stack = MemoryStack.stackPush()) {
                FloatBuffer floatBuffer = stack.mallocFloat(9);
                matrix.get(floatBuffer);
                glUniformMatrix3fv(this.location, false, floatBuffer);
            }
        }

        public void setMatrix4(Matrix4f matrix) {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                FloatBuffer floatBuffer = stack.mallocFloat(16);
                matrix.get(floatBuffer);
                glUniformMatrix4fv(this.location, false, floatBuffer);
            }
        }

        public void setFloatArray(float[] values) {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                FloatBuffer buffer = stack.mallocFloat(values.length);
                // put advances the position, so the flip that follows rewinds it and sets the
                // limit to values.length.
                buffer.put(values);
                buffer.flip();
                glUniform1fv(this.location, buffer);
            }
        }
    }
}
