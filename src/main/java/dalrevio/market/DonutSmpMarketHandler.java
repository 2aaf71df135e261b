/*
 * Automates purchases in an auction-house GUI whose screens, sort button and prices use the
 * formats checked below. It opens the house with the "ah" command and switches the sort through
 * the lore of a cauldron item. handleBuyScreen then clicks the first listing that passes every
 * filter of a configured MarketItem and records it on the context. On a confirm screen it accepts
 * through a lime pane, or backs out through a red pane when the recorded item is not shown. Chat
 * lines are not used, so all progress comes from screen contents.
 */
package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.util.TextNormalizer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class DonutSmpMarketHandler extends MarketHandler {
    private static final Pattern PRICE_PATTERN = Pattern.compile("\\(\\$([0-9,]+)\\)");

    @Override
    public boolean isConfirmScreen(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Both checks run on the normalized, lower-cased title, so "Auction House" and "CONFIRM
        // PURCHASE" both count.
        return TextNormalizer.normalizeText(screen.getTitle().getString()).toLowerCase().contains("auction")
                || TextNormalizer.normalizeText(screen.getTitle().getString()).toLowerCase().contains("confirm");
    }

    @Override
    public boolean clickNewestSort(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Returns true only when a click was sent. False means no cauldron with lore exists or its
        // "recently" line already carries the highlight colour, so callers can loop until it
        // returns false.
        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            ItemStack stack = screen.getMenu().slots.get(i).getItem();

            if(stack.getItem() == Items.CAULDRON) {
                ItemLore loreComponent = stack.get(DataComponents.LORE);

                if (loreComponent != null) {

                    for (Component line : loreComponent.lines()) {

                        boolean onlyShowTime = line.getString().toLowerCase().contains("recently");

                        // The active sort option is highlighted with this color.
                        if (onlyShowTime && !line.toString().contains("#00FC88")) {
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
     * Flattens chat-component JSON (text starting with { or [) through jsonToText, strips one pair
     * of matching outer quotes, and otherwise returns the trimmed text. Malformed JSON yields null
     * rather than an exception.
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
     * Turns a number with an optional K, M or B suffix into a double, case-insensitively because
     * of the upper-casing. For example "1.5K" gives 1500.0 and "12m" gives 12000000.0. Null, empty
     * or unparseable input gives -1, which callers treat as "no price".
     */
    private static double parsePrice(String price) {
        if (price == null) return -1;
        if (price.isEmpty()) return -1;

        price = price.trim().toUpperCase();
        double scale = 1;

        if (price.endsWith("B")) {
            scale = 1_000_000_000;
            price = price.substring(0, price.length() - 1);
        } else if (price.endsWith("M")) {
            scale = 1_000_000;
            price = price.substring(0, price.length() - 1);
        } else if (price.endsWith("K")) {
            scale = 1_000;
            price = price.substring(0, price.length() - 1);
        }

        try {
            return Double.parseDouble(price) * scale;
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Uses the first lore line that matches "price: $" in any case and returns -1 if there is no
     * lore, no such line or no number. Commas and dollar signs are removed before the number and
     * optional suffix are taken, so "Price: $1,250.5K" becomes "Price: 1250.5K" and parses to
     * 1250500.0.
     */
    private double getStackPrice(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) return -1;
        List<Component> loreList = lore.lines();

        if (loreList == null || loreList.isEmpty()) return -1;

        for (Component line : loreList) {
            String lineString = line.getString();
            if (!lineString.matches("(?i).*price\\s*:\\s*\\$.*")) continue;

            String cleaned = lineString.replaceAll("[,$]", "");

            // The first number anywhere in the cleaned line is taken, so the label text before the
            // price must not contain digits.
            Pattern p = Pattern.compile("([\\d]+(?:\\.[\\d]+)?)\\s*([KMB])?", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(cleaned);
            if (m.find()) {
                String price = m.group(1);
                String suffix = m.group(2) != null ? m.group(2).toUpperCase() : "";
                return parsePrice(price + suffix);
            }
        }
        return -1;
    }

    /**
     * Recursively concatenates the "text" of an object with the text of every element of its
     * "extra" array, and concatenates array elements in order. For example
     * {"text":"a","extra":["b",{"text":"c"}]} gives "abc". Null parts are skipped, and anything
     * else returns null.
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
        // Slots are scanned in order and configured items in list order. The first stack that
        // passes id, name keyword, price, per-item limit, enchantments and lore keyword is
        // clicked, and the method returns at once.
        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            ItemStack stack = screen.getMenu().slots.get(i).getItem();
            String name = TextNormalizer.normalizeText(stack.getHoverName().getString().replaceAll("\u00a7[0-9a-fk-or]", ""));

            for (MarketItem item : ctx.getItems()) {
                if (!stack.getItem().toString().equalsIgnoreCase(item.getId())) continue;
                if (!item.getNameKeyword().isEmpty() && !name.toLowerCase().contains(item.getNameKeyword().replaceAll("\u00a7[0-9a-fk-or]", "").toLowerCase())) {
                    continue;
                }

                double totalPrice = getStackPrice(stack);
                if (totalPrice == -1) continue;

                // The limit applies to the unit price. A 64-stack listed at 3000 costs 46.875
                // each, so it is bought only if getMaxBuyPrice is at least that.
                double pricePerItem = totalPrice / stack.getCount();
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

                // The stored prices are rounded, so the 46.875 unit price above is recorded as 47.
                ctx.setPurchasedItem(new MarketPurchasedItem(item, (int) Math.round(totalPrice), (int) Math.round(pricePerItem), stack));
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                return;
            }
        }

        // Only reached when no slot matched a configured item, because a match returns earlier.
        if(TextNormalizer.normalizeText(screen.getTitle().getString()).toLowerCase().contains("confirm")) {

            // Cancel the purchase if the confirm screen does not show the expected item.
            boolean itemFound = false;
            for (int i = 0; i < screen.getMenu().slots.size(); i++) {
                ItemStack stack = screen.getMenu().slots.get(i).getItem();

                if (ctx.getPurchasedItem() != null) {
                    if(ctx.getPurchasedItem().getWatchedItem().getId().equalsIgnoreCase(stack.getItem().toString())) {
                        itemFound = true;
                        break;
                    }
                }
            }


            // The purchased item is compared by item id only, so any slot holding the same item
            // type counts as found. When nothing matches, every red pane is clicked and the
            // recorded purchase is cleared.
            if(!itemFound) {
                for (int i = 0; i < screen.getMenu().slots.size(); i++) {
                    ItemStack stack = screen.getMenu().slots.get(i).getItem();

                    if (stack.getItem() == Items.STAINED_GLASS_PANE.red()) {
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);

                    }
                }
                ctx.setPurchasedItem(null);
            }

            // confirmPurchase is called once for each lime pane, just before that pane is clicked.
            for (int i = 0; i < screen.getMenu().slots.size(); i++) {
                ItemStack stack = screen.getMenu().slots.get(i).getItem();

                if (stack.getItem() == Items.STAINED_GLASS_PANE.lime()) {
                    ctx.confirmPurchase();
                    gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                }
            }
            ctx.needsRefresh();
        }
    }

    @Override
    public void openAuctionHouse(AutoMarketContext ctx) {
        // sendCommand takes the command text without a leading slash.
        gameClient.getConnection().sendCommand("ah");
    }

    @Override
    public void handleChatLine(AutoMarketContext ctx, ChatLineEvent event) {

    }

    @Override
    public void clickHoppers(AutoMarketContext ctx, AbstractContainerScreen<?> screen) {
        // Always clicks slot 49 of the open container with the left button, whatever the screen
        // contents.
        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 49, 0, ContainerInput.PICKUP, gameClient.player);
    }
}
