/*
 * Registers a command that takes no arguments and sends one chat message. The message lists every
 * command held by the shared CommandService, one per line, as prefix, name and description.
 */
package dalrevio.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class HelpCommand extends Command {

    public HelpCommand() {
        super("help", "test");
    }

    @Override
    public void configure(LiteralArgumentBuilder builder) {
        builder.executes((context) -> {
            CommandService dispatcher = CommandService.getInstance();
            StringBuilder commandList = new StringBuilder();
            // The leading newline starts the first entry on its own line.
            commandList.append("\n");

            for (Command command : dispatcher.getCommands()) {
                commandList.append(String.format("%s%s - %s\n",
                        CommandService.getPrefix(), command.getName(), command.getDescription()));
            }

            sendMessage(commandList.toString());
            return 1;
        });
    }

}
