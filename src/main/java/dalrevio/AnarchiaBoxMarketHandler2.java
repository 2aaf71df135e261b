/*
 * Drives one server's auction-house screens for the automatic buyer, as a set of MarketHandler
 * callbacks. handleBuyScreen reads each listed slot's price from its lore through getStackPrice,
 * which flattens JSON or quoted lore text with normalizeText and extractJsonText. It checks the
 * stack against every configured MarketItem, records the match on the AutoMarketContext and clicks
 * it. Later screens and chat lines act on that shared purchased item: the confirm paper is clicked
 * only while one is set, one failure message clears it and asks for a refresh, and a success
 * message confirms it. Every click goes through gameClient's container input as a PICKUP on the
 * current menu.
 */
package dalrevio;

import dalrevio.event.ChatLineEvent;
import dalrevio.market.AutoMarketContext;
import dalrevio.market.MarketHandler;
import dalrevio.market.MarketItem;
import dalrevio.market.MarketPurchasedItem;
import dalrevio.util.TextNormalizer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class AnarchiaBoxMarketHandler2 extends MarketHandler {

    private static final Pattern pricePattern = Pattern.compile("\\$([0-9,]+)");

    @Override
    public boolean isConfirmScreen(AutoMarketContext autoMarketContext, AbstractContainerScreen screen1) {
        return screen1.getTitle().getString().contains("") ||
                screen1.getTitle().getString().contains("");
    }

    /**
     * Looks only at slot 26 and clicks it once when one of its lore lines passes the text check
     * and is not underlined. Returns true after that click and false otherwise, including when the
     * menu has fewer than 27 slots.
     */
    @Override
    public boolean clickNewestSort(AutoMarketContext autoMarketContext, AbstractContainerScreen screen1) {
        for (int i = 0; i < screen1.getMenu().slots.size(); i++) {
            ItemStack stack = ((Slot) screen1.getMenu().slots.get(i)).getItem();
            if (i == 26) {
                ItemLore lore = stack.get(DataComponents.LORE);
                if (lore != null) {
                    for (Component line : lore.lines()) {
                        boolean isActive = line.getString().contains("");
                        // Component.toString() includes style fields, so a line whose style is
                        // underlined is skipped even when its text matches.
                        if (isActive && !line.toString().contains("{underlined}")) {
                            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null only when text starting with a brace or bracket fails to parse as JSON;
     * getStackPrice skips such lines.
     */
    private String normalizeText(String raw) {
        raw = raw.trim();

        // JSON JAVA FORMAT
        if (raw.startsWith("{") || raw.startsWith("[")) {
            try {
                JsonElement el = JsonParser.parseString(raw);
                return extractJsonText(el);
            } catch (Exception e) {
                return null;
            }
        }

        // STRING JAVA FORMAT
        if ((raw.startsWith("\"") && raw.endsWith("\"")) ||
                (raw.startsWith("'") && raw.endsWith("'"))) {
            // Strips one pair of matching outer quotes, so a quoted Cena: $5 becomes Cena: $5.
            return raw.substring(1, raw.length() - 1);
        }

        // CLEAN PLAIN FORMAT
        return raw;
    }

    /**
     * Returns the total listing price from the first lore line that contains a dollar sign.
     * Returns -1 when there is no lore, no such line, or that line does not fit the format; later
     * lines are never tried.
     */
    private int getStackPrice(ItemStack itemStack) {
        try {
            ItemLore lore = itemStack.get(DataComponents.LORE);
            if (lore == null) return -1;

            for (Component line : lore.lines()) {
                String lineRaw = line.getString();

                // normalizacja formatu stringa
                String lineStr = normalizeText(lineRaw);
                if (lineStr == null) continue;

                //jesli cena
                if (lineStr.contains("$")) {
                    String finalLine;
                    if (lineStr.contains("(")) {
                        // With a parenthesised figure, the text between the first opening
                        // parenthesis and the last character is kept: Cena: $1.5k ($1,500) gives
                        // $1500, which is rebuilt as Cena: $1500.
                        String raw = lineStr.substring(lineStr.indexOf("(") + 1, lineStr.length() - 1)
                                .replaceAll(",", "");
                        finalLine = "Cena: " + raw;
                    } else {
                        finalLine = lineStr.replaceAll(",", "");
                    }

                    // Splitting on the Cena: $ prefix leaves the digits in element 1, so Cena:
                    // $1500 gives 1500. A line without that prefix has no element 1, and the
                    // resulting exception is caught and returned as -1, as is a number beyond int
                    // range.
                    return Integer.parseInt(finalLine.split("Cena: \\$")[1]);
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Flattens chat-component JSON to plain text: a primitive gives its string, an object gives
     * its text followed by each extra child in order, and an array gives its elements joined. Null
     * and other kinds yield null, and null children are left out.
     */
    private String extractJsonText(JsonElement el) {
        if (el == null || el.isJsonNull()) return null;

        if (el.isJsonPrimitive()) {
            return el.getAsString();
        }

        if (el.isJsonObject()) {
            JsonObject obj = el.getAsJsonObject();
            StringBuilder sb = new StringBuilder();

            if (obj.has("text")) {
                sb.append(obj.get("text").getAsString());
            }
            if (obj.has("extra") && obj.get("extra").isJsonArray()) {
                for (JsonElement e : obj.getAsJsonArray("extra")) {
                    String sub = extractJsonText(e);
                    if (sub != null) sb.append(sub);
                }
            }

            return sb.toString();
        }

        if (el.isJsonArray()) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : el.getAsJsonArray()) {
                String sub = extractJsonText(e);
                if (sub != null) sb.append(sub);
            }
            return sb.toString();
        }

        return null;
    }

    @Override
    public void handleBuyScreen(AutoMarketContext autoMarketContext, AbstractContainerScreen screen1) {
        // Scans slots in menu order and, for each slot, every configured item. The first stack
        // that passes the id, name keyword, price, unit price, enchantment and lore checks is
        // bought and the method returns, so at most one listing is clicked per call.
        for (int i = 0; i < screen1.getMenu().slots.size(); i++) {
            ItemStack stack = ((Slot) screen1.getMenu().slots.get(i)).getItem();
            int price = getStackPrice(stack);
            String name = TextNormalizer.normalizeText(stack.getHoverName().getString().replaceAll("", ""));
            for (MarketItem item : autoMarketContext.getItems()) {
                if (!stack.getItem().toString().equalsIgnoreCase(item.getId())) continue;
                if (!(item.getNameKeyword().isEmpty() || name.toLowerCase().contains(item.getNameKeyword().replaceAll("", "").toLowerCase()))) continue;
                if (price == -1) continue;
                // Integer division gives the per-item price: a price of 1000 for a stack of 64
                // gives 15, rounded down before the comparison with getMaxBuyPrice.
                int unitPrice = price / stack.getCount();
                if (unitPrice > item.getMaxBuyPrice()) continue;
                if (!autoMarketContext.matchEnchants(stack, item.getEnchantments().values())) continue;
                ItemLore lore = stack.get(DataComponents.LORE);
                if (lore == null){
                    if (item.getLoreKeyword().isEmpty()) {
                        // The purchase is recorded before the click so the confirm step and the
                        // chat messages that follow can tell which item was bought.
                        autoMarketContext.setPurchasedItem(new MarketPurchasedItem(item, price, unitPrice, stack));
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                        return;
                    }
                }
                else for (Component line : lore.lines()) {
                    // With lore present, the stack is bought on the first line whose text contains
                    // the lore keyword, with both sides compared in lower case.
                    String cleanLine = line.getString()
                            .replaceAll("", "")
                            .toLowerCase();

                    if (!cleanLine.contains(item.getLoreKeyword().toLowerCase()))
                        continue;

                    autoMarketContext.setPurchasedItem(new MarketPurchasedItem(item, price, unitPrice, stack));
                    gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                    return;
                }
            }
        }

        // Only reached when no listing was clicked. With a purchase pending, the first paper stack
        // whose name contains Potwier is clicked and a refresh is requested.
        if (screen1.getTitle().getString().contains("") && autoMarketContext.getPurchasedItem() != null) {
            int i = 0;
            while (i < screen1.getMenu().slots.size()) {
                ItemStack stack = ((Slot) screen1.getMenu().slots.get(i)).getItem();
                if (stack.getItem() == Items.PAPER && stack.getHoverName().getString().contains("Potwier")) {
                    gameClient.gameMode.handleContainerInput( gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                    autoMarketContext.needsRefresh();
                    return;
                }
                ++i;
            }
        }
    }

    @Override
    public void openAuctionHouse(AutoMarketContext autoMarketContext) {
        ClientPacketListener connection = gameClient.getConnection();
        // Opens the auction house by sending a chat command through the current connection; the
        // result of getConnection is not checked for null.
        connection.sendCommand("");
        boolean value = true;
    }

    @Override
    public void handleChatLine(AutoMarketContext autoMarketContext, ChatLineEvent event) {
        // Each check here is separate, so one line can both clear the pending purchase and confirm
        // it. Clearing drops the purchased item and asks the context to refresh.
        if (event.getLine().content().getString().contains("prawdopodobnie usuni\u0119ty albo sprzedany"))
        {
            autoMarketContext.setPurchasedItem(null);
            autoMarketContext.needsRefresh();
        }
        if (event.getLine().content().getString().contains("")) {
            autoMarketContext.setPurchasedItem(null);
            autoMarketContext.needsRefresh();
        }
        // The Zakupiono przedmiot message passes the pending purchase to confirmPurchase.
        if (event.getLine().content().getString().contains("Zakupiono przedmiot")) {
            autoMarketContext.confirmPurchase();
        }
    }

    @Override
    public void clickHoppers(AutoMarketContext autoMarketContext, AbstractContainerScreen screen1) {
        // Clicks every matching paper slot without returning early, so several slots can be
        // clicked in one pass.
        for (int i = 0; i < screen1.getMenu().slots.size(); i++) {
            ItemStack stack = ((Slot) screen1.getMenu().slots.get(i)).getItem();
            if (stack.getItem() == Items.PAPER && stack.getHoverName().getString().contains(""))
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
        }
    }
}
