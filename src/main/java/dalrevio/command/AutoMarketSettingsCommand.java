package dalrevio.command;

import dalrevio.module.utility.AutoRynekModule;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class AutoMarketSettingsCommand extends Command {
    public AutoMarketSettingsCommand() {
        super("GS", "AutoMarket settings");
    }

    /**
     * Sugeruje graczom listę marketów.
     * @param commandContext kontekst komendy.
     * @param suggestionsBuilder obiekt zbierający podpowiedzi.
     * @return zbudowane podpowiedzi.
     */
    private CompletableFuture suggestMarketNames(CommandContext commandContext, SuggestionsBuilder suggestionsBuilder) {
        AutoRynekModule.watchedItems.keySet().forEach(suggestionsBuilder::suggest);

        return suggestionsBuilder.buildFuture();
    }

    @Override
    public void configure(LiteralArgumentBuilder literalArgumentBuilder) {

    }
}
