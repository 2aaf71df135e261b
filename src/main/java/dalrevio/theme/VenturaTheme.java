package dalrevio.theme;

import java.awt.Color;

/**
 * The default theme, selected by ThemeManager on start and when a config is unloaded.
 */
public class VenturaTheme extends TwoColorTheme {
    public VenturaTheme() {
        super("Ventura", new Color(110, 84, 255), new Color(60, 170, 255));
    }
}
