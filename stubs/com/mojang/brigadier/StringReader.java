// Stand-in for Mojang's Brigadier StringReader (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a typed command line. */
public class StringReader {
    /**
     * Unlike Brigadier's StringReader, this stub has no readInt, readDouble, readBoolean or expect
     * methods.
     */
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return this.string;
    }

    public int getCursor() {
        return this.cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead(int length) {
        return this.cursor + length <= this.string.length();
    }

    public boolean canRead() {
        return this.canRead(1);
    }

    public char peek() {
        return this.string.charAt(this.cursor);
    }

    public char read() {
        return this.string.charAt(this.cursor++);
    }

    public void skip() {
        this.cursor++;
    }

    public String getRemaining() {
        return this.string.substring(this.cursor);
    }

    public void skipWhitespace() {
        while (this.canRead() && Character.isWhitespace(this.peek())) {
            this.skip();
        }
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = this.cursor;
        while (this.canRead() && isAllowedInUnquotedString(this.peek())) {
            this.skip();
        }
        return this.string.substring(start, this.cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!this.canRead()) {
            return "";
        }
        char quote = this.peek();
        if (quote != '"' && quote != '\'') {
            throw new CommandSyntaxException("Expected quote to start a string", this.string, this.cursor);
        }
        this.skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (this.canRead()) {
            char c = this.read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    this.setCursor(this.cursor - 1);
                    throw new CommandSyntaxException("Invalid escape sequence '" + c + "' in quoted string", this.string, this.cursor);
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string", this.string, this.cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (this.canRead() && (this.peek() == '"' || this.peek() == '\'')) {
            return this.readQuotedString();
        }
        return this.readUnquotedString();
    }
}
