package dalrevio.theme;

import dalrevio.util.ColorUtils;

import java.awt.Color;

/**
 * A theme: a name and two colours. ThemeManager scans for every implementation and builds each one
 * through its public no-argument constructor.
 */
public interface ColorPalette {
    /** One offset cycle: primary at 0, secondary at half of it, primary again at the end. */
    long OFFSET_CYCLE = 2000L;

    String getName();

    Color getPrimaryColor();

    Color getSecondaryColor();

    /**
     * Colour of the gradient at an offset. The result depends on the offset alone, so rows that
     * step it (e.g. 150 per row) get a fixed gradient and equal offsets always get the same colour.
     */
    default Color getColorForOffset(long offset) {
        float t = (float) Math.floorMod(offset, OFFSET_CYCLE) / (OFFSET_CYCLE / 2);
        return ColorUtils.lerpColor(getPrimaryColor(), getSecondaryColor(), t > 1.0f ? 2.0f - t : t);
    }
}
