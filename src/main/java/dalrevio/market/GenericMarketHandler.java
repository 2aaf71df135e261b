/*
 * Automates purchases in a market GUI whose screens, chat messages and balance line use the Polish
 * and English strings checked below. The player's balance is read from the sidebar scoreboard
 * before the listings are scanned. The first affordable listing that passes every filter of a
 * configured MarketItem is clicked and recorded on the context. Chat messages then confirm or
 * cancel that purchase, reschedule the context and reset refreshCount. While a purchase is pending
 * on the "Rynek"/"Market" screen, each handleBuyScreen call clicks slot 11 and counts up.
 * clickHoppers picks a random configured refresh slot on listing pages.
 */
package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.module.utility.AutoMarketModule;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class GenericMarketHandler extends MarketHandler {
    /**
     * Counts slot-11 clicks made while a purchase waits on the "Rynek"/"Market" screen. It is
     * reset after the slot-15 click in handleBuyScreen and by the outcome chat messages in
     * handleChatLine.
     */
    private int refreshCount = 0;

    /**
     * Matches a price written as "($1,234)" and captures the digits and commas inside.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile("\\(\\$([0-9,]+)\\)");

    @Override
    public boolean isConfirmScreen(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Case-sensitive substring check, unlike the exact, case-insensitive title checks in
        // handleBuyScreen and clickHoppers.
        return screen.getTitle().getString().contains("Rynek") || screen.getTitle().getString().contains("Market");
    }

    @Override
    public boolean clickNewestSort(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Only slot 53 is inspected. The click is sent when its "Najnowsze" lore line lacks the
        // underline style, and true then means a click was sent.
        if(screen.getMenu().slots.size() > 50) {
            ItemStack stack = screen.getMenu().slots.get(53).getItem();
            ItemLore loreComponent = stack.get(DataComponents.LORE);

            if (loreComponent != null) {

                for (Component line : loreComponent.lines()) {

                    boolean onlyShowTime = line.getString().contains("Najnowsze");

                    // The active sort option is underlined.
                    if (onlyShowTime && !line.toString().contains(",underline")) {
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 53, 0, ContainerInput.PICKUP, gameClient.player);
                        return true;
                    }

                }
            }
        }

        return false;
    }

    /**
     * Flattens chat-component JSON (text starting with { or [) through jsonToText, strips one pair
     * of matching outer quotes, and otherwise returns the trimmed text. Malformed JSON yields
     * null.
     */
    private String extractText(String styledPlaceholder) {
        styledPlaceholder = styledPlaceholder.trim();
        if (styledPlaceholder.startsWith("{") || styledPlaceholder.startsWith("[")) {
            try {
                JsonElement json = JsonParser.parseString(styledPlaceholder);
                return jsonToText(json);
            } catch (Exception e) {
                return null;
            }
        }

        if ((styledPlaceholder.startsWith("\"") && styledPlaceholder.endsWith("\"")) ||
                (styledPlaceholder.startsWith("'") && styledPlaceholder.endsWith("'"))) {
            return styledPlaceholder.substring(1, styledPlaceholder.length() - 1);
        }

        return styledPlaceholder;
    }

    /**
     * Returns the first "($...)" amount found in any lore line, so a line containing "($12,500)"
     * gives 12500. Amounts above Integer.MAX_VALUE are capped at that value. No lore, no match or
     * any exception, such as a number too long for a long, gives -1.
     */
    private int getStackPrice(ItemStack stack) {
        try {
            ItemLore loreComponent = stack.get(DataComponents.LORE);
            if (loreComponent == null) return -1;

            for (Component line : loreComponent.lines()) {
                String styledPlaceholder = line.getString();
                String textContent = extractText(styledPlaceholder);
                if (textContent == null) continue;

                Matcher matcher = PRICE_PATTERN.matcher(textContent);
                // The loop body always returns, so only the first match in the first matching line
                // is used.
                while (matcher.find()) {
                    String priceStr = matcher.group(1).replace(",", "");

                    long price = Long.parseLong(priceStr);
                    if (price > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                    return (int) price;
                }
            }

        } catch (Exception ignored) {}
        return -1;
    }

    /**
     * Recursively concatenates the "text" of an object with every element of its "extra" array,
     * and concatenates array elements in order. Null parts are skipped.
     */
    private String jsonToText(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            return json.getAsString();
        } else if (json.isJsonObject()) {
            JsonObject obj = json.getAsJsonObject();
            StringBuilder sb = new StringBuilder();

            if (obj.has("text")) {
                sb.append(obj.get("text").getAsString());
            }

            if (obj.has("extra") && obj.get("extra").isJsonArray()) {
                for (JsonElement extra : obj.getAsJsonArray("extra")) {
                    String extraText = jsonToText(extra);
                    if (extraText != null) sb.append(extraText);
                }
            }
            return sb.toString();
        } else if (json.isJsonArray()) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement element : json.getAsJsonArray()) {
                String text = jsonToText(element);
                if (text != null) sb.append(text);
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public void handleBuyScreen(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Stays 0 when no sidebar entry contains the balance label, and then every listing with a
        // positive price is skipped as unaffordable.
        Integer money = 0;

        // Read the player's balance from the sidebar scoreboard.
        Scoreboard scoreboard = gameClient.level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);

        for (PlayerScoreEntry playerScoreEntry : scoreboard.listPlayerScores(objective)) {
            PlayerTeam team = scoreboard.getPlayersTeam(playerScoreEntry.owner());
            Component playerName = playerScoreEntry.ownerName();
            MutableComponent formattedName = PlayerTeam.formatNameForTeam(team, playerName);
            playerScoreEntry.formatValue(objective.numberFormatOrDefault(StyledFormat.SIDEBAR_DEFAULT));

            // Takes the text after "e: ", drops everything from the first dot onward and removes
            // spaces. For example "Pieniądze: 1 250.75" becomes "1250". A differently shaped line
            // throws from split indexing or parseInt.
            if(formattedName.getString().contains("Pieni\u0105dze:")) {
                String[] parts = formattedName.getString().split("e: ");
                String[] parts2 = parts[1].split("\\.");
                String moneyStrClear = parts2[0].replaceAll(" ", "");

                money = Integer.parseInt(moneyStrClear);
            }
        }

        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            ItemStack stack = screen.getMenu().slots.get(i).getItem();
            String name = stack.getHoverName().getString().replaceAll("\u00a7[0-9a-fk-or]", "");

            for (MarketItem item : ctx.getItems()) {
                if (!stack.getItem().toString().equalsIgnoreCase(item.getId())) continue;
                if (!item.getNameKeyword().isEmpty() && !name.toLowerCase().contains(item.getNameKeyword().replaceAll("\u00a7[0-9a-fk-or]", "").toLowerCase())) {
                    continue;
                }

                int totalPrice = getStackPrice(stack);
                if (totalPrice == -1) continue;
                // Listings are filtered against the whole balance before the per-item limit is
                // checked.
                if (totalPrice > money) continue;

                // This is integer division, so 1000 for 64 items gives 15 and the remainder is
                // dropped before comparing with getMaxBuyPrice.
                int pricePerItem = totalPrice / stack.getCount();
                if (pricePerItem > item.getMaxBuyPrice()) continue;

                if (!ctx.matchEnchants(stack, item.getEnchantments().values())) continue;

                ItemLore loreComponent = stack.get(DataComponents.LORE);

                if(loreComponent == null && !item.getLoreKeyword().isEmpty()) {
                    continue;
                }
                // An empty lore keyword is contained in every line, so it passes any stack whose
                // lore has at least one line.
                if (loreComponent != null) {
                    boolean loreCheck = false;

                    for (Component line : loreComponent.lines()) {
                        String cleanLine = line.getString().replaceAll("\u00a7[0-9a-fk-or]", "").toLowerCase();
                        if (cleanLine.contains(item.getLoreKeyword().toLowerCase())) {
                            loreCheck = true;
                            break;
                        }
                    }
                    if (!loreCheck) {
                        continue;
                    }
                }

                ctx.setPurchasedItem(new MarketPurchasedItem(item, totalPrice, pricePerItem, stack));
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);

                return;
            }
        }

        // Runs only when no listing was clicked and the title is exactly "Rynek" or "Market" in
        // any case, and acts only while a purchase is recorded.
        if(screen.getTitle().getString().equalsIgnoreCase("Rynek") || screen.getTitle().getString().equalsIgnoreCase("Market")) {
            if(ctx.getPurchasedItem() != null) {
                ItemStack stack = screen.getMenu().slots.get(11).getItem();

                // The check runs before the increment. Slot 15 is first clicked on the 22nd call
                // after a reset and then on every 21st call, unless a chat message resets the
                // count.
                if(refreshCount > 20) {
                    gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 15, 0, ContainerInput.PICKUP, gameClient.player);
                    refreshCount = 0;
                }

                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 11, 0, ContainerInput.PICKUP, gameClient.player);
                refreshCount++;
                ctx.needsRefresh();
            }
        }
    }

    @Override
    public void openAuctionHouse(AutoMarketContext ctx) {
        gameClient.getConnection().sendCommand("ah");
    }

    @Override
    public void handleChatLine(AutoMarketContext ctx, ChatLineEvent event) {
        // A message containing this phrase, or the "Nie stać Ciebie" phrase below, drops the
        // pending purchase, requests a refresh, reschedules and restarts the slot-11 count.
        if(event.getLine().content().getString().contains("prawdopodobnie usuni\u0119ty albo sprzedany")) {
            ctx.setPurchasedItem(null);
            ctx.needsRefresh();
            ctx.reschedule();
            refreshCount = 0;
        }
        if(event.getLine().content().getString().contains("Nast\u0119pny raz")) {
            if(event.getLine().content().getString().endsWith("ms")) {
                String[] parts = event.getLine().content().getString().split("za ");
                String[] parts2 = parts[1].split("ms");
            } else {
                String[] parts = event.getLine().content().getString().split("za ");
                String[] parts2 = parts[1].split("s");
            }
        }

        if(event.getLine().content().getString().contains("Odczekaj ")) {

        }

        if(event.getLine().content().getString().contains("Nie sta\u0107 Ciebie")) {
            ctx.setPurchasedItem(null);
            ctx.needsRefresh();
            ctx.reschedule();
            refreshCount = 0;
        }

        // A message containing "Pomyślnie" confirms the pending purchase, reschedules and restarts
        // the count, but unlike the cancel cases it requests no refresh.
        if(event.getLine().content().getString().contains("Pomy\u015blnie")) {
            ctx.confirmPurchase();
            ctx.reschedule();
            refreshCount = 0;
        }
    }

    @Override
    public void clickHoppers(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Precondition: any other title must contain a "(current/total)" page counter with two
        // integers, or the split indexing or parseInt throws.
        if(!screen.getTitle().getString().equalsIgnoreCase("Rynek") && !screen.getTitle().getString().equalsIgnoreCase("Market")) {
            // Title carries the page counter as "(current/total)".
            String[] parts = screen.getTitle().getString().split("\\(");
            String[] parts2 = parts[1].split("\\)");
            String[] mins = parts2[0].split("/");
            Integer now = Integer.parseInt(mins[0]);
            Integer next = Integer.parseInt(mins[1]);

            List<AutoMarketModule.AutoMarketRefreshItems> sel = AutoMarketModule.refreshItems.getValues();
            AutoMarketModule.AutoMarketRefreshItems selected = null;

            // When no refresh slots are configured the slot of FIRST is used. Otherwise one is
            // drawn uniformly: with three configured, Math.random() * 3 lies in [0, 3) and
            // truncates to index 0, 1 or 2.
            if(sel.isEmpty()) {
                selected = AutoMarketModule.AutoMarketRefreshItems.FIRST;
            } else {
                int rand = (int)(Math.random() * sel.size());
                selected = sel.get(rand);
            }

            for (int i = 0; i < screen.getMenu().slots.size(); i++) {
                ItemStack stack = screen.getMenu().slots.get(i).getItem();

                if(i == selected.getSlot()) {
                    ItemLore loreComponent = stack.get(DataComponents.LORE);

                    if(loreComponent != null) {
                        // Clicks with button 1 rather than 0, and only when the chosen slot holds
                        // a stack with lore, so an empty slot gets no click.
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 1, ContainerInput.PICKUP, gameClient.player);
                    }
                }
            }
        }
    }
}
