package dalrevio.command;

import dalrevio.module.utility.AutoRynekModule;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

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
        // Wpisana sama, komenda pokazuje na czacie podpowiadane nazwy marketów.
        literalArgumentBuilder.executes(context -> {
            Suggestions suggestions = (Suggestions) this.suggestMarketNames(context, new SuggestionsBuilder("", 0)).join();
            sendMessage("§eMarkets: §f%s", suggestions.getList().stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
            return 1;
        });
    }
}
