// Stand-in for Mojang's Brigadier CommandDispatcher (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the registered command trees and runs typed lines against them. */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR = ' ';
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return this.root;
    }

    /**
     * Parses the line word by word down the tree (literals tried before arguments) and runs the
     * command of the last node reached.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = this.parse(input, source);
        return context.getCommand().run(context);
    }

    /**
     * Unlike Brigadier, whose parse returns ParseResults and leaves errors for execute to throw,
     * this stub throws at once, takes the first child that parses instead of weighing every
     * candidate, and has no requirements, redirects or forks.
     */
    public CommandContext<S> parse(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
        CommandNode<S> node = this.root;
        while (reader.canRead()) {
            if (node != this.root) {
                if (reader.peek() != ARGUMENT_SEPARATOR) {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                }
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            for (CommandNode<S> child : node.getOrderedChildren()) {
                reader.setCursor(start);
                try {
                    Object result = child.parse(reader);
                    if (result != null && (!reader.canRead() || reader.peek() == ARGUMENT_SEPARATOR)) {
                        if (child instanceof ArgumentCommandNode) {
                            arguments.put(child.getName(), new ParsedArgument<>(start, reader.getCursor(), result));
                        }
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException exception) {
                    if (failure == null) {
                        failure = exception;
                    }
                }
            }
            if (next == null) {
                if (failure != null) {
                    throw failure;
                }
                throw new CommandSyntaxException(node == this.root ? "Unknown command" : "Incorrect argument for command", input, start);
            }
            node = next;
        }
        if (node == this.root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return new CommandContext<>(source, input, arguments, node.getCommand());
    }
}
