package dalrevio.command;

import dalrevio.module.render.ClickUIModule;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class ClickGuiScaleResetCommand extends Command {
    public ClickGuiScaleResetCommand() {
        super("clickui", "Resets click gui scale to 1");
    }

    @Override
    public void configure(LiteralArgumentBuilder literalArgumentBuilder) {
        literalArgumentBuilder.executes(context -> {
            ClickUIModule.resetScale();
            return 1;
        });
    }
}
