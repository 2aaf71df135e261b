// Stand-in for Minecraft's ChatFormatting (not served by any registry): plain state only, no game logic.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null),
    BOLD('l', null),
    STRIKETHROUGH('m', null),
    UNDERLINE('n', null),
    ITALIC('o', null),
    RESET('r', null);

    public static final char PREFIX_CODE = '\u00a7';
    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The constant of that name, in any case; null for null or an unknown name. */
    public static ChatFormatting getByName(String name) {
        // The real ChatFormatting strips every non-letter from both names before matching, so it
        // also accepts forms like "darkred"; this stub only lowercases, so just the constant's own
        // name, in any case, matches.
        if (name == null) {
            return null;
        }
        for (ChatFormatting formatting : values()) {
            if (formatting.getName().equals(name.toLowerCase(Locale.ROOT))) {
                return formatting;
            }
        }
        return null;
    }

    public static ChatFormatting getByCode(char code) {
        char lower = Character.toLowerCase(code);
        for (ChatFormatting formatting : values()) {
            if (formatting.code == lower) {
                return formatting;
            }
        }
        return null;
    }

    public char getChar() {
        return this.code;
    }

    public String getName() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public boolean isColor() {
        return this.color != null;
    }

    public boolean isFormat() {
        return this.color == null && this != RESET;
    }

    public Integer getColor() {
        return this.color;
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + this.code;
    }
}
