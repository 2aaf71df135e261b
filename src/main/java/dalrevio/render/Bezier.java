package dalrevio.render;

import java.util.Arrays;

/**
 * Bezier curve implementation using de Casteljau's algorithm.
 * <p>
 * Supports curves of arbitrary degree (2+ control points). For linear curves,
 * use lerp. For quadratic, use 3 points. For cubic, use 4 points. For quartic,
 * use 5 points.
 * </p>
 * <p>
 * The curve is evaluated at parameter t in [0, 1], where t=0 returns the
 * first control point and t=1 returns the last control point.
 * </p>
 *
 * Example usage:
 * <pre>{@code
 * // Linear: lerp between 0 and 1
 * Bezier linear = new Bezier(0.0f, 1.0f);
 *
 * // Quadratic: ease in
 * Bezier quadratic = new Bezier(0.0f, 0.5f, 1.0f);
 *
 * // Cubic: ease in-out
 * Bezier cubic = new Bezier(0.0f, 0.25f, 0.75f, 1.0f);
 *
 * // Evaluate at progress t
 * float value = cubic.evaluate(0.5f);
 *
 * // Use with time-based animation
 * float animValue = cubic.evaluateOverDuration(currentTimeMs, durationMs);
 * }</pre>
 *
 */
public final class Bezier {

    /**
     * The control points defining the curve.
     */
    private final float[] points;

    /**
     * The degree of the curve (number of points - 1).
     */
    private final int degree;

    /**
     * Constructs a Bezier curve with the given control points.
     *
     * @param points The control points (minimum 2 required)
     * @throws IllegalArgumentException if fewer than 2 points provided
     */
    public Bezier(float... points) {
        // A null array passed explicitly to the varargs parameter is rejected here too. A single
        // point would give degree 0, so at least two are required.
        if (points == null || points.length < 2) {
            throw new IllegalArgumentException("Bezier curve requires at least 2 control points");
        }
        // The array is copied so later writes to the caller's array cannot change the curve.
        this.points = Arrays.copyOf(points, points.length);
        this.degree = points.length - 1;
    }

    /**
     * Clamps a value to the [0, 1] range.
     */
    public static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * Linearly interpolates between two values.
     *
     * @param a Start value
     * @param b End value
     * @param t Interpolation parameter (0-1)
     * @return Interpolated value
     */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Evaluates the curve at parameter t using de Casteljau's algorithm.
     *
     * @param t Parameter in [0, 1] where 0 = first point, 1 = last point
     * @return Value at parameter t
     */
    public float evaluate(float t) {
        // Out-of-range t returns an endpoint rather than extrapolating. NaN passes through
        // Math.min and Math.max unchanged and so yields NaN.
        t = clamp01(t);

        // Make a copy to avoid modifying original points
        float[] current = Arrays.copyOf(points, points.length);

        // De Casteljau's algorithm
        for (int level = 1; level <= degree; level++) {
            // Each level folds adjacent pairs in place and the live prefix shrinks by one. For
            // points 0, 0.5, 1 at t=0.5, level 1 gives 0.25 and 0.75, and level 2 gives 0.5 in
            // current[0].
            for (int i = 0; i <= degree - level; i++) {
                current[i] = lerp(current[i], current[i + 1], t);
            }
        }

        return current[0];
    }

    /**
     * Alias for evaluate() - evaluates the curve at parameter t.
     *
     * @param t Parameter in [0, 1]
     * @return Value at parameter t
     */
    public float valueAt(float t) {
        return evaluate(t);
    }

    /**
     * Evaluates the curve based on elapsed time over a duration.
     *
     * @param elapsedMs Time elapsed in milliseconds
     * @param durationMs Total duration in milliseconds
     * @return Value at the computed progress
     * @throws IllegalArgumentException if durationMs <= 0
     */
    public float evaluateOverDuration(float elapsedMs, float durationMs) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("Duration must be > 0");
        }
        // Elapsed time past the duration clamps to the last point, and negative elapsed time
        // clamps to the first.
        float t = elapsedMs / durationMs;
        return evaluate(t);
    }

    /**
     * Samples the curve at regular intervals.
     * <p>
     * Useful for pre-computing values for faster evaluation or for
     * visualizing the curve shape.
     * </p>
     *
     * @param samples Number of samples to take (minimum 2)
     * @return Array of values at regular intervals from t=0 to t=1
     * @throws IllegalArgumentException if samples < 2
     */
    public float[] sample(int samples) {
        if (samples < 2) {
            throw new IllegalArgumentException("Samples must be >= 2");
        }

        float[] result = new float[samples];
        // With samples=5, step is 0.25 and t runs 0, 0.25, 0.5, 0.75, 1. Any float rounding past 1
        // is clamped by evaluate.
        float step = 1f / (samples - 1);

        for (int i = 0; i < samples; i++) {
            float t = i * step;
            result[i] = evaluate(t);
        }

        return result;
    }

    /**
     * Returns the number of control points.
     */
    public int getControlPointCount() {
        return points.length;
    }

    /**
     * Returns a specific control point.
     *
     * @param index The index of the control point
     * @return Control point value
     * @throws IndexOutOfBoundsException if index is invalid
     */
    public float getControlPoint(int index) {
        // Only the array's own bounds check applies.
        return points[index];
    }

    /**
     * Returns a copy of all control points.
     */
    public float[] getControlPoints() {
        // This is a copy, so callers cannot alter the curve through it.
        return Arrays.copyOf(points, points.length);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Bezier(degree=").append(degree).append(", points=");
        sb.append(Arrays.toString(points)).append(")");
        return sb.toString();
    }
}
