// Stand-in for Mojang's Brigadier CommandSyntaxException (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.exceptions;

/** A typed line that names no command or gives a missing or bad argument. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage) {
        this(rawMessage, null, -1);
    }

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message with the place in the line where it went wrong, e.g. "Unknown command at position 4: ...foo<--[HERE]". */
    @Override
    public String getMessage() {
        String context = this.getContext();
        return context == null ? this.rawMessage : this.rawMessage + " at position " + this.cursor + ": " + context;
    }

    public String getRawMessage() {
        return this.rawMessage;
    }

    public String getContext() {
        if (this.input == null || this.cursor < 0) {
            return null;
        }
        int end = Math.min(this.input.length(), this.cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(this.input, Math.max(0, end - CONTEXT_AMOUNT), end);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public String getInput() {
        return this.input;
    }

    public int getCursor() {
        return this.cursor;
    }
}
