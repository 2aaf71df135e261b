// Stand-in for Mojang's Brigadier ArgumentType (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads this argument at the reader's cursor and leaves the cursor after it. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
