// Stand-in for Mojang's Brigadier SuggestionsBuilder (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Collects suggestions for the part of the line from start on. */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getInput() {
        return this.input;
    }

    public int getStart() {
        return this.start;
    }

    public String getRemaining() {
        return this.input.substring(this.start);
    }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(this.getRemaining())) {
            this.result.add(new Suggestion(this.start, text));
        }
        return this;
    }

    public SuggestionsBuilder suggest(int value) {
        return this.suggest(Integer.toString(value));
    }

    public Suggestions build() {
        return new Suggestions(this.result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(this.build());
    }
}
