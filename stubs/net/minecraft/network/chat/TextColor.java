// Stand-in for Minecraft's TextColor (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class TextColor {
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
        return format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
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
        return this == other || other instanceof TextColor color && color.value == this.value && Objects.equals(color.name, this.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.value, this.name);
    }

    @Override
    public String toString() {
        return this.serialize();
    }
}
