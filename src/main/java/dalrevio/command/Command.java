/*
 * Base for chat commands built with Brigadier: a subclass gives a name and description, register
 * creates a literal node under that name, hands it to configure for arguments and executors, then
 * adds it to the dispatcher. Output goes to chat through GameAccessor.
 */
package dalrevio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Objects;

import lombok.Getter;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.data.registries.VanillaRegistries;

public abstract class Command implements GameAccessor {
    /**
     * Built once from the vanilla registries so that every command's argument types needing
     * registry lookups share one context.
     */
    protected static final CommandBuildContext buildContext = Commands.createValidationContext(VanillaRegistries.createLookup());
    protected static final int PERMISSION_LEVEL = 1;
    @Getter
    private final String name;
    @Getter
    private final String description;

    protected Command(String name, String description) {
        this.name = Objects.requireNonNull(name, "Command name cannot be null");
        this.description = Objects.requireNonNull(description, "Command description cannot be null");
    }

    public void register(CommandDispatcher dispatcher) {
        LiteralArgumentBuilder commandBuilder = literal(this.name);

        // configure must run before dispatcher.register, because the dispatcher stores the node as
        // it stands at that call.
        this.configure(commandBuilder);
        
        dispatcher.register(commandBuilder);
    }

    public abstract void configure(LiteralArgumentBuilder<SharedSuggestionProvider> literalArgumentBuilder);

    protected static LiteralArgumentBuilder literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
    
    protected static RequiredArgumentBuilder argument(String name, ArgumentType type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    protected void sendMessage(String format, Object... args) {
        final String message = String.format(format, args);
        GameAccessor.sendChatMessage(message);
    }

    protected void sendError(String format, Object... args) {
        final String message = String.format(format, args);
        // §c is the Minecraft formatting code for red, marking the text as an error.
        GameAccessor.sendChatMessage("§c" + message);
    }

    @Override
    public String toString() {
        // Throws when no CommandService exists, so the prefix is read only after service setup;
        // for example, prefix "." and name "help" give ".help".
        CommandService commandRepository = CommandService.getInstance();
        if (commandRepository == null) {
            throw new IllegalStateException("CommandRepository is not initialized");
        }
        final String prefix = CommandService.getPrefix();

        return prefix + name;
    }
}
