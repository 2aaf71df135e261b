/*
 * Registers the spammer command, which edits the newline-separated text stored in SpammerModule.
 * Its add, remove, clear and list subcommands do the editing, and with no subcommand it prints
 * usage. Add and remove take a greedy argument that is trimmed before it reaches the module, and
 * remove offers the current non-empty lines as tab completions. Handlers return 1 on success and 0
 * after sending an error.
 */
package dalrevio.command;

import dalrevio.module.utility.SpammerModule;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.SharedSuggestionProvider;

public class SpammerCommand extends Command {

    /**
     * Built once in the constructor and attached only to the remove argument, so completions come
     * from the module text at the moment of typing.
     */
    private final SuggestionProvider<SharedSuggestionProvider> lineSuggestions;

    public SpammerCommand() {
        super("spammer", "Sets the spammer text");

        // Suggests every non-empty line of the current spammer text
        lineSuggestions = (context, builder) -> {
            String text = SpammerModule.text.getValue();
            if (text == null || text.isEmpty()) {
                return builder.buildFuture();
            }
            
            // Splits on newline only, so a trailing carriage return is dropped by the trim below,
            // and blank lines are never suggested.
            String[] lines = text.split("\n");
            for (String line : lines) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty()) {
                    builder.suggest(trimmed);
                }
            }
            return builder.buildFuture();
        };
    }

    @Override
    public void configure(LiteralArgumentBuilder builder) {
        // Greedy string arguments take the rest of the input, spaces included, so "add buy now"
        // passes "buy now" as one line.
        builder.executes(this::showUsage)
               .then(literal("add")
                        .then(argument("text", StringArgumentType.greedyString())
                              .executes(context -> {
                                  String text = StringArgumentType.getString(context, "text");
                                  return addLine(text);
                              })))
               .then(literal("remove")
                        .then(argument("text", StringArgumentType.greedyString())
                              .suggests(lineSuggestions)
                              .executes(context -> {
                                  String text = StringArgumentType.getString(context, "text");
                                  return removeLine(text);
                              })))
               .then(literal("clear")
                        .executes(this::restoreDefaults))
               .then(literal("list")
                        .executes(this::listLines));
    }

    private int addLine(String text) {
        try {
            // Whitespace-only input is rejected here, so the module never receives an empty line.
            if (text == null || text.trim().isEmpty()) {
                sendError("§cText cannot be empty!");
                return 0;
            }

            SpammerModule.addLine(text.trim());

            sendMessage("§aAdded line: §f" + text.trim());
            return 1;
        } catch (Exception e) {
            sendError("§cFailed to add line: %s", e.getMessage());
            return 0;
        }
    }

    private int removeLine(String text) {
        try {
            if (text == null || text.trim().isEmpty()) {
                sendError("§cText cannot be empty!");
                return 0;
            }

            // The module reports whether a matching line existed, which picks the reply and the 0
            // or 1 result.
            boolean removed = SpammerModule.removeLine(text.trim());

            if (removed) {
                sendMessage("§aRemoved line: §f" + text.trim());
                return 1;
            } else {
                sendError("§cLine not found: " + text.trim());
                return 0;
            }
        } catch (Exception e) {
            sendError("§cFailed to remove line: %s", e.getMessage());
            return 0;
        }
    }

    private int restoreDefaults(CommandContext context) {
        try {
            // The clear subcommand does not empty the text: it replaces it with a fixed two-line
            // default.
            SpammerModule.text.setValue("buy example at client.example\nexample > you");

            sendMessage("§aRestored default text");
            return 1;
        } catch (Exception e) {
            sendError("§cFailed to clear spammer text: %s", e.getMessage());
            return 0;
        }
    }

    private int listLines(CommandContext context) {
        try {
            String text = SpammerModule.text.getValue();
            if (text == null || text.isEmpty()) {
                sendMessage("§eSpammer list is empty!");
                return 1;
            }

            String[] lines = text.split("\n");
            // Numbering counts only non-empty lines, so text "a\n\nb" prints "1. a" and "2. b".
            int count = 0;
            sendMessage("§eSpammer lines:");
            
            for (int i = 0; i < lines.length; i++) {
                String trimmed = lines[i].trim();
                if (!trimmed.isEmpty()) {
                    count++;
                    sendMessage("§f" + count + ". §7" + trimmed);
                }
            }
            
            // Reached when the text is non-empty but every line is whitespace, such as "\n  \n".
            if (count == 0) {
                sendMessage("§eNo valid lines found!");
            }
            
            return 1;
        } catch (Exception e) {
            sendError("§cFailed to list spammer text: %s", e.getMessage());
            return 0;
        }
    }

    /**
     * Runs when the command is given no subcommand, and it counts as success.
     */
    private int showUsage(CommandContext context) {
        sendMessage("§eAvaliable Commands");
        sendMessage("§f.spammer add <text>");
        sendMessage("§f.spammer remove <text>");
        sendMessage("§f.spammer clear");
        sendMessage("§f.spammer list");
        return 1;
    }
}
