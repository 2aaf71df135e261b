// Stand-in for Mojang's Brigadier RootCommandNode (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getUsageText() {
        return "";
    }

    @Override
    public Object parse(StringReader reader) {
        return null;
    }
}
