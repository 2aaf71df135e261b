/*
 * Eases a float from `from` to `to` over `duration`, taking its start time from the clock on the
 * first read of the value; reset clears it so the next read starts again.
 */
package dalrevio.util;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder(toBuilder = true, setterPrefix = "set")
public class Animation {

    private Ease ease;
    private float from;
    private float to;
    private float duration;
    @Builder.Default
    private double startTime = -1;

    public float getCurrentValue() {
        // A negative start means not yet started, so timing begins at the first read and not at
        // construction.
        if (startTime < 0) {
            startTime = AnimationClock.getTime();
        }

        double elapsed = AnimationClock.getTime() - startTime;
        // Progress is capped at 1; a zero or negative duration jumps straight to `to`.
        float time = duration > 0 ? (float)Math.min(elapsed / duration, 1) : 1;
        float easeAmount = ease.ease(time);
        return from + (to - from) * easeAmount;
    }

    public void reset() {
        this.startTime = -1;
    }

    public boolean isFinished() {
        return duration <= 0 || AnimationClock.getTime() - startTime >= duration;
    }

}
