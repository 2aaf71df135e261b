// Stand-in for Mojang's Brigadier Suggestion (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.suggestion;

/** Text that may replace the line from start on. */
public record Suggestion(int start, String text) {
    public String getText() {
        return this.text;
    }
}
