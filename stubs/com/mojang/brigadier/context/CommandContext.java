// Stand-in for Mojang's Brigadier CommandContext (not served by any registry): a small working replacement written from the callers.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** What one typed line was parsed into: the source, the parsed arguments by name, and the command to run. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() {
        return this.source;
    }

    public String getInput() {
        return this.input;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = this.arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        if (!clazz.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                    + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(result);
    }
}
