// Stand-in for Minecraft's TextColor (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;

public final class TextColor {
    /** RGB of the sixteen named chat colours, by lower-case formatting name. */
    private static final Map<String, Integer> NAMED_COLORS = Map.ofEntries(
            Map.entry("black", 0x000000), Map.entry("dark_blue", 0x0000AA),
            Map.entry("dark_green", 0x00AA00), Map.entry("dark_aqua", 0x00AAAA),
            Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA),
            Map.entry("gold", 0xFFAA00), Map.entry("gray", 0xAAAAAA),
            Map.entry("dark_gray", 0x555555), Map.entry("blue", 0x5555FF),
            Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF),
            Map.entry("red", 0xFF5555), Map.entry("light_purple", 0xFF55FF),
            Map.entry("yellow", 0xFFFF55), Map.entry("white", 0xFFFFFF));

    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        String name = format.name().toLowerCase(Locale.ROOT);
        Integer rgb = NAMED_COLORS.get(name);
        return rgb != null ? new TextColor(rgb, name) : null;
    }

    public int getValue() {
        return this.value;
    }

    /** The colour's name for a named colour, else "#RRGGBB". */
    public String serialize() {
        return this.name != null ? this.name : String.format(Locale.ROOT, "#%06X", this.value);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TextColor color && color.value == this.value && java.util.Objects.equals(color.name, this.name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.value, this.name);
    }

    @Override
    public String toString() {
        return this.serialize();
    }
}
