/*
 * Wraps blend, depth, cull, line-width and texture-binding state in static methods that call
 * OpenGL directly. It also keeps its own projection matrix, RGBA tint and selected LegacyShader in
 * static fields. The model-view matrix is not stored here; it is read from RenderSystem.
 * bindUniforms passes the stored projection and tint to LegacyShaders, which uploads them with the
 * current model-view to a program. Setters must therefore run before bindUniforms, which uploads
 * whatever values are held at that moment.
 */
package dalrevio.render.compat;

import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

public final class LegacyRenderSystem {
    /**
     * Changed in place by setProjectionMatrix. The getters hand out copies, so callers cannot
     * change it behind this class's back.
     */
    private static final Matrix4f PROJECTION = new Matrix4f();
    /**
     * RGBA tint that starts as opaque white, so before any setShaderColor call the shaders' Color
     * * shaderColor leaves vertex colors unchanged.
     */
    private static final float[] SHADER_COLOR = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Only stored and returned by setShader and getShader; neither method compiles or binds a
     * program.
     */
    private static LegacyShader currentShader;

    private LegacyRenderSystem() {
    }

    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    /**
     * Color blends by source alpha, while alpha uses ONE and ZERO, so the source alpha replaces
     * the destination's; for example, 0.25 drawn over 1.0 leaves 0.25.
     */
    public static void defaultBlendFunc() {
        GL14.glBlendFuncSeparate(
                GL11.GL_SRC_ALPHA,
                GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE,
                GL11.GL_ZERO
        );
    }

    /**
     * The same pair of factors applies to both color and alpha; each enum value is converted by
     * gl.
     */
    public static void blendFunc(BlendFactor source, BlendFactor destination) {
        GL11.glBlendFunc(gl(source), gl(destination));
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void depthMask(boolean mask) {
        GL11.glDepthMask(mask);
    }

    public static void enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    public static void lineWidth(float width) {
        GL11.glLineWidth(width);
    }

    /**
     * Values are not clamped; they go into the shared array that bindUniforms uploads.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static void setShader(LegacyShader shader) {
        currentShader = shader;
    }

    public static LegacyShader getShader() {
        return currentShader;
    }

    public static float[] getShaderColor() {
        // Returns a copy, so the shared tint changes only through setShaderColor.
        return SHADER_COLOR.clone();
    }

    /**
     * unit is an offset from GL_TEXTURE0, so unit 1 binds to GL_TEXTURE1. The active unit is then
     * reset to 0, so later binds by other code land on unit 0.
     */
    public static void setShaderTexture(int unit, int texture) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    public static Matrix4f getModelViewMatrix() {
        return new Matrix4f(RenderSystem.getModelViewMatrixCopy());
    }

    public static Matrix4f getModelViewMatrixCopy() {
        return getModelViewMatrix();
    }

    public static Matrix4f getProjectionMatrix() {
        return new Matrix4f(PROJECTION);
    }

    public static void setProjectionMatrix(Matrix4f matrix) {
        PROJECTION.set(matrix);
    }

    /**
     * projectionType is ignored; this behaves exactly like the one-argument overload.
     */
    public static void setProjectionMatrix(Matrix4f matrix, Object projectionType) {
        PROJECTION.set(matrix);
    }

    /**
     * Returns RenderSystem's own stack rather than a copy, so pushes and pops change the shared
     * model-view state.
     */
    public static Matrix4fStack getModelViewStack() {
        return RenderSystem.getModelViewStack();
    }

    public static void bindUniforms(int program) {
        LegacyShaders.bindUniforms(program, PROJECTION, SHADER_COLOR);
    }

    /**
     * Lets the caller supply a projection and tint instead of the stored ones.
     */
    public static void bindUniforms(int program, Matrix4f projection, float[] shaderColor) {
        LegacyShaders.bindUniforms(program, projection, shaderColor);
    }

    /**
     * The switch covers every constant listed and throws for none of them; the four constant-color
     * factors come from GL14.
     */
    private static int gl(BlendFactor factor) {
        return switch (factor) {
            case ZERO -> GL11.GL_ZERO;
            case ONE -> GL11.GL_ONE;
            case SRC_COLOR -> GL11.GL_SRC_COLOR;
            case ONE_MINUS_SRC_COLOR -> GL11.GL_ONE_MINUS_SRC_COLOR;
            case DST_COLOR -> GL11.GL_DST_COLOR;
            case ONE_MINUS_DST_COLOR -> GL11.GL_ONE_MINUS_DST_COLOR;
            case SRC_ALPHA -> GL11.GL_SRC_ALPHA;
            case ONE_MINUS_SRC_ALPHA -> GL11.GL_ONE_MINUS_SRC_ALPHA;
            case DST_ALPHA -> GL11.GL_DST_ALPHA;
            case ONE_MINUS_DST_ALPHA -> GL11.GL_ONE_MINUS_DST_ALPHA;
            case CONSTANT_COLOR -> GL14.GL_CONSTANT_COLOR;
            case ONE_MINUS_CONSTANT_COLOR -> GL14.GL_ONE_MINUS_CONSTANT_COLOR;
            case CONSTANT_ALPHA -> GL14.GL_CONSTANT_ALPHA;
            case ONE_MINUS_CONSTANT_ALPHA -> GL14.GL_ONE_MINUS_CONSTANT_ALPHA;
            case SRC_ALPHA_SATURATE -> GL11.GL_SRC_ALPHA_SATURATE;
        };
    }
}
