package dalrevio.util;

/**
 * Smooth 2D gradient noise: GetNoise returns a value in about -1..1 that changes slowly with the
 * coordinates (frequency 0.01, so one feature spans about 100 units).
 */
public class FastNoiseLite {
    private final int seed;
    private final float frequency = 0.01f;

    public FastNoiseLite() {
        this(1337);
    }

    public FastNoiseLite(int seed) {
        this.seed = seed;
    }

    public float GetNoise(float x, float y) {
        x *= frequency;
        y *= frequency;
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        float fx = x - x0, fy = y - y0;
        float u = fade(fx), v = fade(fy);
        float bottom = lerp(gradient(x0, y0, fx, fy), gradient(x0 + 1, y0, fx - 1, fy), u);
        float top = lerp(gradient(x0, y0 + 1, fx, fy - 1), gradient(x0 + 1, y0 + 1, fx - 1, fy - 1), u);
        // 2D gradient noise reaches about +-0.7; scale it to about +-1.
        return lerp(bottom, top, v) * 1.4142135f;
    }

    private float gradient(int ix, int iy, float dx, float dy) {
        int hash = seed ^ ix * 0x27d4eb2d ^ iy * 0x165667b1;
        hash *= 0x27d4eb2d;
        double angle = ((hash >>> 8) & 0xFFFF) / 65536.0 * Math.PI * 2;
        return (float) (Math.cos(angle) * dx + Math.sin(angle) * dy);
    }

    private static float fade(float t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
