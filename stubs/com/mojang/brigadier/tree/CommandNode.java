// Stand-in for Mojang's Brigadier CommandNode (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One word of a command tree: a literal, an argument, or the root. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public abstract String getName();

    public abstract String getUsageText();

    /**
     * Reads this node's word at the reader's cursor. Gives the parsed value, or null when the word
     * is not this node's; throws when the word is this node's but malformed.
     */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return this.command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return this.children.values();
    }

    public CommandNode<S> getChild(String name) {
        return this.children.get(name);
    }

    /** Literal children first, then arguments, each in the order they were added. */
    public List<CommandNode<S>> getOrderedChildren() {
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : this.children.values()) {
            if (child instanceof LiteralCommandNode) {
                ordered.add(child);
            }
        }
        for (CommandNode<S> child : this.children.values()) {
            if (!(child instanceof LiteralCommandNode)) {
                ordered.add(child);
            }
        }
        return ordered;
    }

    /** Adds the child; a child of the same name is merged, the newer command winning. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = this.children.get(node.getName());
        if (existing == null) {
            this.children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandChild : node.getChildren()) {
            existing.addChild(grandChild);
        }
    }

    @Override
    public String toString() {
        return this.getUsageText();
    }
}
