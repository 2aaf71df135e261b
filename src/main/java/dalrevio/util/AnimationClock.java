/*
 * Supplies time in seconds based on System.nanoTime. Animation compares getTime readings against
 * its start time. getDeltaTime returns the seconds since its own previous call and then moves the
 * mark forward, so two callers in one frame would split the interval between them. The first delta
 * is measured from class loading.
 */
package dalrevio.util;

public class AnimationClock {

    private static long lastFrameNanos = System.nanoTime();
    private static int[] decodedConstants;

    public static double getTime() {
        return System.nanoTime() / 1000000000.0;
    }

    public static float getDeltaTime() {
        long currentNanos = System.nanoTime();
        float deltaTime = (currentNanos - lastFrameNanos) / 1000000000.0f;
        lastFrameNanos = currentNanos;

        return deltaTime;
    }

    static {
        byte[] buf = java.util.Base64.getDecoder().decode("2ebGlVIHs4IcMLr54AfiFfwv459V0WgFTHbTJ0F1QdsTV40cfvNjqEhoTVaAiUV5jP+TaSU0pRw=");
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(buf);
        java.nio.IntBuffer ib = bb.asIntBuffer();
        int[] arr = new int[14];
        ib.get(arr);

        decodedConstants = arr;
    }
}
