package dalrevio.theme;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

/**
 * The user's own theme: both colours are edited in the theme page and the custom theme popup.
 */
@Getter
@Setter
public class CustomColorPalette implements ColorPalette {
    private Color color1 = new Color(255, 255, 255);
    private Color color2 = new Color(128, 128, 128);

    @Override
    public String getName() {
        return "Custom";
    }

    @Override
    public Color getPrimaryColor() {
        return this.color1;
    }

    @Override
    public Color getSecondaryColor() {
        return this.color2;
    }
}
