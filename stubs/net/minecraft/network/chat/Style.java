// Stand-in for Minecraft's Style (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Text style; a null field is unset and taken from the parent component. */
public final class Style {
    /**
     * This stub defines no equals or hashCode, so two styles with the same fields are unequal
     * here, whereas the game's Style compares them field by field.
     */
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public TextColor getColor() {
        return this.color;
    }

    public boolean isBold() {
        return this.bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return this.italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return this.underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return this.strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return this.obfuscated == Boolean.TRUE;
    }

    public Style withColor(TextColor color) {
        return new Style(color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated);
    }

    public Style withBold(Boolean bold) {
        return new Style(this.color, bold, this.italic, this.underlined, this.strikethrough, this.obfuscated);
    }

    public Style withItalic(Boolean italic) {
        return new Style(this.color, this.bold, italic, this.underlined, this.strikethrough, this.obfuscated);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format.name()) {
            case "BOLD" -> this.withBold(true);
            case "ITALIC" -> this.withItalic(true);
            case "UNDERLINE" -> new Style(this.color, this.bold, this.italic, true, this.strikethrough, this.obfuscated);
            case "STRIKETHROUGH" -> new Style(this.color, this.bold, this.italic, this.underlined, true, this.obfuscated);
            case "OBFUSCATED" -> new Style(this.color, this.bold, this.italic, this.underlined, this.strikethrough, true);
            case "RESET" -> EMPTY;
            default -> format.isColor() ? this.withColor(TextColor.fromLegacyFormat(format)) : this;
        };
    }

    /** This style with every unset field taken from the given parent. */
    public Style applyTo(Style parent) {
        // Always a new object here, whereas the game returns the parent when this is EMPTY and
        // returns this when the parent is EMPTY.
        return new Style(
                this.color != null ? this.color : parent.color,
                this.bold != null ? this.bold : parent.bold,
                this.italic != null ? this.italic : parent.italic,
                this.underlined != null ? this.underlined : parent.underlined,
                this.strikethrough != null ? this.strikethrough : parent.strikethrough,
                this.obfuscated != null ? this.obfuscated : parent.obfuscated);
    }
}
