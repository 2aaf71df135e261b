/*
 * Records one batched draw: its matrix, scissor bounds, kind, range in the index buffer, an
 * operand and a font size. writeData turns it into four floats of per-draw data, scaled by a
 * factor.
 */
package dalrevio.render.gl;

import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;

import java.nio.FloatBuffer;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.joml.Matrix4f;

@RequiredArgsConstructor
public final class DrawCall {
    @Getter
    private final Matrix4f matrix;
    @Getter
    private final List<Bounds> scissor;
    @Getter
    private final DrawCallType type;
    @Getter
    private final int indexOffset;
    @Getter
    private final int indexCount;
    @Getter
    private final Object operand;

    @Getter
    @Setter
    private float fontSize;

    /**
     * Writes exactly four floats in every case, keeping the stride fixed. For text it writes the
     * scaled font size and three zeros. For any other type the operand must be a RectangleState or
     * the cast throws; with scale 2, a 100x50 rectangle with rounding 4 and opacity 0.8 gives 200,
     * 100, 8, 0.8, leaving opacity unscaled.
     */
    public void writeData(FloatBuffer buffer, float scale) {
        if (type == DrawCallType.TEXT_CHARACTER) {
            buffer.put(fontSize * scale);
            buffer.put(0);
            buffer.put(0);
            buffer.put(0);
        } else {
            var state = (RectangleState) operand;
            buffer.put(state.bounds.getWidth() * scale);
            buffer.put(state.bounds.getHeight() * scale);
            buffer.put(state.rounding * scale);
            buffer.put(state.opacity);
        }
    }
}
