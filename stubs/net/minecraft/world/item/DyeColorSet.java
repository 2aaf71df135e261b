// Stand-in for Minecraft's set of the sixteen dyed variants of a block or item (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

/** One entry per dye colour, such as the sixteen concrete powders. */
public record DyeColorSet<T>(T white, T orange, T magenta, T lightBlue, T yellow, T lime, T pink, T gray,
                             T lightGray, T cyan, T purple, T blue, T brown, T green, T red, T black) {
    public static final List<String> COLOR_NAMES = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    /** Makes the sixteen entries from the colour names, e.g. "light_blue". */
    public static <T> DyeColorSet<T> create(Function<String, T> factory) {
        List<T> values = COLOR_NAMES.stream().map(factory).toList();
        return new DyeColorSet<>(values.get(0), values.get(1), values.get(2), values.get(3), values.get(4), values.get(5),
                values.get(6), values.get(7), values.get(8), values.get(9), values.get(10), values.get(11), values.get(12),
                values.get(13), values.get(14), values.get(15));
    }

    public List<T> all() {
        return List.of(white, orange, magenta, lightBlue, yellow, lime, pink, gray, lightGray, cyan, purple, blue, brown, green, red, black);
    }
}
