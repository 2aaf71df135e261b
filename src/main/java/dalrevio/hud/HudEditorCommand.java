/*
 * Registers a hudeditor command that creates the editor screen instance and opens it in the game
 * client.
 */
package dalrevio.hud;

import dalrevio.command.Command;
import dalrevio.gui.UserInterfaceEditorScreen;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class HudEditorCommand extends Command {

    public HudEditorCommand() {
        super("hudeditor", "Opens hud editor");
    }

    @Override
    public void configure(LiteralArgumentBuilder builder) {

        builder.executes(context -> {

            UserInterfaceEditorScreen.createInstance();
            gameClient.gui.setScreen(UserInterfaceEditorScreen.getInstance());

            // Brigadier takes the returned 1 as the success count.
            return 1;

        });

    }

}
