// Stand-in for Mojang's Brigadier StringArgumentType (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    /** One word of letters, digits and _-.+ */
    public static StringArgumentType word() {
        return new StringArgumentType(StringType.SINGLE_WORD);
    }

    /** One word, or a quoted phrase. */
    public static StringArgumentType string() {
        return new StringArgumentType(StringType.QUOTABLE_PHRASE);
    }

    /** Everything to the end of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public StringType getType() {
        return this.type;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return switch (this.type) {
            case GREEDY_PHRASE -> {
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                yield text;
            }
            case SINGLE_WORD -> reader.readUnquotedString();
            case QUOTABLE_PHRASE -> reader.readString();
        };
    }

    @Override
    public String toString() {
        return "string()";
    }

    public enum StringType {
        SINGLE_WORD,
        QUOTABLE_PHRASE,
        GREEDY_PHRASE
    }
}
