/*
 * Registers an argument-free command that sets the shared ItemAtlas's dirty flag and sends no
 * reply, leaving the rebuild to whatever reads that flag.
 */
package dalrevio.command;

import dalrevio.item.ItemAtlas;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class RebakeCommand extends Command {

    public RebakeCommand() {
        super("rebake", "");
    }

    @Override
    public void configure(LiteralArgumentBuilder builder) {
        builder.executes((context) -> {
            ItemAtlas.INSTANCE.setDirty(true);
            return 1;
        });
    }

}
