// Stand-in for Mojang's Brigadier LiteralCommandNode (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    public String getLiteral() {
        return this.literal;
    }

    @Override
    public String getName() {
        return this.literal;
    }

    @Override
    public String getUsageText() {
        return this.literal;
    }

    /** Matches when the line has this literal at the cursor, ended by a space or the line's end. */
    @Override
    public Object parse(StringReader reader) {
        int start = reader.getCursor();
        int end = start + this.literal.length();
        String input = reader.getString();
        if (input.startsWith(this.literal, start) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return this.literal;
        }
        return null;
    }
}
