// Stand-in for Mojang's Brigadier ParsedArgument (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() {
        return this.result;
    }
}
