package dalrevio;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds one global float multiplier, starting at 1, with static Lombok accessors.
 */
public class TimerMultiplier {
    @Getter
    @Setter
    private static float multiplier = 1.F;
}
