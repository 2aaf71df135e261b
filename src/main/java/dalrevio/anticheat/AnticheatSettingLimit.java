package dalrevio.anticheat;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The highest value a number setting may take while the given anticheat is present.
 */
@Getter
@RequiredArgsConstructor
public class AnticheatSettingLimit {
    private final Anticheat anticheat;
    private final double limit;
}
