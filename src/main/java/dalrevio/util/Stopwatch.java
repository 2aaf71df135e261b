package dalrevio.util;

/**
 * Measures milliseconds since it was made or last reset.
 */
public class Stopwatch {
    private long startTime = System.currentTimeMillis();

    public boolean hasElapsed(double milliseconds) {
        return System.currentTimeMillis() - this.startTime >= milliseconds;
    }

    public void reset() {
        this.startTime = System.currentTimeMillis();
    }
}
