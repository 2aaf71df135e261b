/*
 * One vertex in CPU form: a position, two UV pairs, four corner RGBA colors scaled to 0..1 and
 * multiplied by a boost, and two integer flag fields. write serializes these into a FloatBuffer in
 * a fixed order of FLOAT_COUNT floats. That order must match the vertex attribute layout used for
 * drawing.
 */
package dalrevio.render.gl;

import dalrevio.CornerColors;

import java.awt.Color;
import java.nio.FloatBuffer;

import org.joml.Vector2f;

public class DrawVertex {
    /**
     * 24 floats per vertex (96 bytes): position 2, uv 2, four colors of 4 (16), flags 2 and auxUv
     * 2.
     */
    public static final int FLOAT_COUNT = 2 + 2 + 16 + 2 + 2;

    public final Vector2f pos;
    public final Vector2f uv;
    public final Vector2f auxUv;
    public final float topLeftRed;
    public final float topLeftGreen;
    public final float topLeftBlue;
    public final float topLeftAlpha;
    public final float topRightRed;
    public final float topRightGreen;
    public final float topRightBlue;
    public final float topRightAlpha;
    public final float bottomLeftRed;
    public final float bottomLeftGreen;
    public final float bottomLeftBlue;
    public final float bottomLeftAlpha;
    public final float bottomRightRed;
    public final float bottomRightGreen;
    public final float bottomRightBlue;
    public final float bottomRightAlpha;
    public final int flagsA;
    public final int flagsB;

    public DrawVertex(Vector2f pos, Vector2f uv, Vector2f auxUv, CornerColors colors, int flagsA, int flagsB) {
        this.pos = pos;
        this.uv = uv;
        this.auxUv = auxUv;
        // The boost multiplies every channel, alpha included, and the result is not clamped; with
        // boost 1.5, a red of 255 becomes 1.5.
        var boost = colors.getBoost();
        Color topLeft = colors.getTopLeft();
        // Dividing by 255f maps a 0..255 channel to 0..1; for example, 51 becomes 0.2.
        this.topLeftRed = topLeft.getRed() / 255f * boost;
        this.topLeftGreen = topLeft.getGreen() / 255f * boost;
        this.topLeftBlue = topLeft.getBlue() / 255f * boost;
        this.topLeftAlpha = topLeft.getAlpha() / 255f * boost;
        Color topRight = colors.getTopRight();
        this.topRightRed = topRight.getRed() / 255f * boost;
        this.topRightGreen = topRight.getGreen() / 255f * boost;
        this.topRightBlue = topRight.getBlue() / 255f * boost;
        this.topRightAlpha = topRight.getAlpha() / 255f * boost;
        Color bottomLeft = colors.getBottomLeft();
        this.bottomLeftRed = bottomLeft.getRed() / 255f * boost;
        this.bottomLeftGreen = bottomLeft.getGreen() / 255f * boost;
        this.bottomLeftBlue = bottomLeft.getBlue() / 255f * boost;
        this.bottomLeftAlpha = bottomLeft.getAlpha() / 255f * boost;
        Color bottomRight = colors.getBottomRight();
        this.bottomRightRed = bottomRight.getRed() / 255f * boost;
        this.bottomRightGreen = bottomRight.getGreen() / 255f * boost;
        this.bottomRightBlue = bottomRight.getBlue() / 255f * boost;
        this.bottomRightAlpha = bottomRight.getAlpha() / 255f * boost;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    public void write(FloatBuffer buffer) {
        // The order is position, uv, the colors for top-left, top-right, bottom-left and
        // bottom-right, then the flags and auxUv. The buffer needs 24 free floats or put throws
        // BufferOverflowException.
        buffer.put(pos.x).put(pos.y);
        buffer.put(uv.x).put(uv.y);
        buffer.put(topLeftRed).put(topLeftGreen).put(topLeftBlue).put(topLeftAlpha);
        buffer.put(topRightRed).put(topRightGreen).put(topRightBlue).put(topRightAlpha);
        buffer.put(bottomLeftRed).put(bottomLeftGreen).put(bottomLeftBlue).put(bottomLeftAlpha);
        buffer.put(bottomRightRed).put(bottomRightGreen).put(bottomRightBlue).put(bottomRightAlpha);
        // Integer values are passed bit-for-bit through the float buffer
        buffer.put(Float.intBitsToFloat(flagsA));
        buffer.put(Float.intBitsToFloat(flagsB));
        // auxUv is written last, after the flags, even though it is declared before the colors.
        buffer.put(auxUv.x).put(auxUv.y);
    }
}
