package dalrevio.render;

import java.awt.Color;

import lombok.Builder;
import lombok.Getter;

/**
 * Represents the colors of each corner of a char.
 * Corners not set on the builder default to white.
 */
@Builder
public class CharState {
    /**
     * Builder.Default keeps corners the builder does not set at white instead of null.
     */
    @Getter
    @Builder.Default
    private final Color topLeft = Color.white;
    @Getter
    @Builder.Default
    private final Color topRight = Color.white;
    @Getter
    @Builder.Default
    private final Color bottomLeft = Color.white;
    @Getter
    @Builder.Default
    private final Color bottomRight = Color.white;
}
