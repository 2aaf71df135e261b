/*
 * Maps animation progress t, normally from 0 to 1, onto eased values, with each constant holding
 * its own curve as a Float-to-Float function. Lombok's AllArgsConstructor supplies the constructor
 * that stores it, and ease applies it to the given t.
 */
package dalrevio.util;

import java.util.function.Function;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum Ease {
    LINEAR(t -> t),
    QUAD_IN(t -> t * t),
    QUAD_OUT(t -> t * (2 - t)),
    /**
     * For example, t = 0.75 gives -1 + 2.5 * 0.75 = 0.875.
     */
    QUAD_IN_OUT(t -> t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t),
    CUBIC_IN(t -> t * t * t),
    CUBIC_OUT(t -> { t -= 1; return t * t * t + 1; }),
    CUBIC_IN_OUT(t ->
            t < 0.5f ?
            4 * t * t * t
            : (float) ((t - 1) * Math.pow(2 * t - 2, 2) + 1)),
    SINE_IN(t -> (float) (1 - Math.cos(t * Math.PI / 2))),
    SINE_OUT(t -> (float) Math.sin(t * Math.PI / 2)),
    SINE_IN_OUT(t -> (float) (-(Math.cos(Math.PI * t) - 1) / 2)),
    /**
     * The zero case makes the result exactly 0 instead of 2^-10.
     */
    EXPO_IN(t -> t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1))),
    EXPO_OUT(t -> t == 1 ? 1 : (float) (1 - Math.pow(2, -10 * t))),
    EXPO_IN_OUT(t -> {
        if (t == 0) return 0.0f;
        if (t == 1) return 1.0f;
        return t < 0.5f ?
               (float) (Math.pow(2, 20 * t - 10) / 2)
               : (float) ((2 - Math.pow(2, -20 * t + 10)) / 2);
    }),
    /**
     * Dips below 0 early on before rising to 1.
     */
    BACK_IN(t -> {
        final float s = 1.70158f;
        return (s + 1) * t * t * t - s * t * t;
    }),
    BACK_OUT(t -> {
        final float s = 1.70158f;
        t -= 1;
        return 1 + (s + 1) * t * t * t + s * t * t;
    }),
    BACK_IN_OUT(t -> {
        // Equals 1.70158 scaled by 1.525, the larger overshoot used for the two-sided curve.
        final float s = 2.5949094f;
        if (t < 0.5f) {
            return (float) (Math.pow(2 * t, 2) * ((s + 1) * 2 * t - s)) / 2;
        } else {
            t = 2 * t - 2;
            return (float) (Math.pow(t, 2) * (((s + 1) * t) + s) + 2) / 2;
        }
    }),
    /**
     * Gives 0 at t = 0 and 1 at t = 1, peaking near 1.132 at t = 5/9; max keeps values for t below
     * 0 from going negative.
     */
    POP(t -> (float) Math.max(0.0, 1.0 + 3.0 * Math.pow(t - 1.0f, 3.0) + 2.0 * Math.pow(t - 1.0f, 2.0))),
    ;

    private final Function<Float, Float> easing;

    /**
     * t is not clamped, so values outside 0 to 1 go straight to the curve.
     */
    public final float ease(final float t) {
        return easing.apply(t);
    }
}
