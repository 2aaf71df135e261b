package dalrevio.theme;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A fixed theme made of two colours; the theme list shows their hex range.
 */
@Getter
@AllArgsConstructor
public abstract class TwoColorTheme implements ColorPalette {
    private final String name;
    private final Color primaryColor;
    private final Color secondaryColor;
}
