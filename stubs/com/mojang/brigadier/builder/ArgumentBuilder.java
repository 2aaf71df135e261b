// Stand-in for Mojang's Brigadier ArgumentBuilder (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Collection;

/**
 * Unlike Brigadier's builder, this stub has no requires, redirect or fork, so the nodes it builds
 * carry no requirement.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        return this.then(argument.build());
    }

    public T then(CommandNode<S> argument) {
        this.arguments.addChild(argument);
        return this.getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return this.getThis();
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public Collection<CommandNode<S>> getArguments() {
        return this.arguments.getChildren();
    }
}
