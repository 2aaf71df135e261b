package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.module.utility.AutoMarketModule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public class AnarchiaBoxMarketHandler extends MarketHandler {
    /**
     * Captures the digits and commas inside a "($...)" marker. For example "($12,500)" gives group
     * "12,500", which becomes 12500 once the commas are stripped.
     */
    private static final Pattern pricePattern = Pattern.compile("\\(\\$([0-9,]+)\\)");

    @Override
    public boolean isConfirmScreen(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        // A title only has to contain one of these words, so any page whose title includes either
        // word counts as the market.
        return screen.getTitle().getString().contains("Rynek")
                || screen.getTitle().getString().contains("Market");
    }

    @Override
    public boolean clickNewestSort(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        // check newest slot from bottom
        if (screen.getMenu().slots.size() > 50) {
            // Slot 53 is the last slot of a 54-slot chest area, and the size check above keeps
            // this index in range.
            ItemStack stack = screen.getMenu().slots.get(53).getItem();
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore != null) {
                for (var line : lore.lines()) {
                    // getString drops styling, so the underline test runs on toString, which
                    // includes the style. A "Najnowsze" line with underline styling is passed over
                    // and sends no click.
                    if (line.getString().contains("Najnowsze") && !line.toString().contains(",underline")) {
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 53, 0, ContainerInput.PICKUP, gameClient.player);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null only when text starting with "{" or "[" fails to parse as JSON. Other text
     * comes back trimmed, with one pair of matching outer quotes removed.
     */
    private String decodeText(String text) {
        text = text.trim();

        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                com.google.gson.JsonElement json = com.google.gson.JsonParser.parseString(text);
                return extractJsonText(json);
            } catch (Exception e) {
                return null;
            }
        }

        if ((text.startsWith("\"") && text.endsWith("\"")) || (text.startsWith("'") && text.endsWith("'"))) {
            return text.substring(1, text.length() - 1);
        }

        return text;
    }


    /**
     * Returns the first "($n)" price found in the lore. It returns -1 when there is no lore, no
     * line matches, or anything throws.
     */
    private int getStackPrice(ItemStack stack) {
        try {
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) {
                return -1;
            }

            for (Component line : lore.lines()) {
                String priceText = line.getString();
                String rawJson = decodeText(priceText);
                if (rawJson == null) continue;
                Matcher matcher = pricePattern.matcher(rawJson);
                if (matcher.find()) {
                    String numberStr = matcher.group(1).replace(",", "");

                    long parsed = Long.parseLong(numberStr);
                    // Prices above int range are clamped instead of wrapping to a negative value,
                    // so a huge listing fails the max-price test rather than looking cheap.
                    if (parsed > Integer.MAX_VALUE) {
                        return Integer.MAX_VALUE;
                    }
                    return (int) parsed;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Flattens a chat-component JSON tree into plain text. Primitives become their string, objects
     * give "text" followed by each "extra" child in order, and arrays give their children joined
     * together. Null children are skipped, and anything else yields null.
     */
    private String extractJsonText(com.google.gson.JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }

        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }

        if (element.isJsonObject()) {
            // get full json object (includes nested objects)
            com.google.gson.JsonObject obj = element.getAsJsonObject();
            StringBuilder result = new StringBuilder();

            // adds actual text if present
            if (obj.has("text")) {
                result.append(obj.get("text").getAsString());
            }

            // add extra aka nested components
            if (obj.has("extra") && obj.get("extra").isJsonArray()) {
                // get array of nested components
                var extraArray = obj.getAsJsonArray("extra");
                for (com.google.gson.JsonElement extra : extraArray) {
                    String extraText = extractJsonText(extra);
                    if (extraText != null) {
                        result.append(extraText);
                    }
                }
            }

            return result.toString();
        }

        if (element.isJsonArray()) {
            StringBuilder result = new StringBuilder();
            var array = element.getAsJsonArray();
            for (com.google.gson.JsonElement child : array) {
                String childText = extractJsonText(child);
                if (childText != null) {
                    result.append(childText);
                }
            }
            return result.toString();
        }

        return null;
    }

    @Override
    public void handleBuyScreen(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        gameClient.level.getScoreboard();

        // check all items
        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            ItemStack stack = screen.getMenu().slots.get(i).getItem();
            String stackName = stack.getHoverName().getString().replaceAll("§[0-9a-fk-or]", "");

            // loop all wanted items
            for (MarketItem item : context.getItems()) {
                // check name and item id
                if (stack.getItem().toString().equalsIgnoreCase(item.getId()) &&
                        (item.getNameKeyword().isEmpty() || stackName.toLowerCase().contains(item.getNameKeyword().replaceAll("§[0-9a-fk-or]", "").toLowerCase()))) {
                    int price = this.getStackPrice(stack);
                    if (price != -1) {
                        // calculate single item price
                        int itemSinglePrice = price / stack.getCount();
                        if (itemSinglePrice <= item.getMaxBuyPrice()) {
                            // get enchants & lore
                            boolean enchantsMatch = context.matchEnchants(stack, item.getEnchantments().values());
                            ItemLore lore = (ItemLore) stack.get(DataComponents.LORE);
                            // Without lore, the item passes only when no lore keyword is wanted.
                            // With lore, this value is replaced by the line scan, where an empty
                            // keyword matches any line but a lore with no lines fails.
                            boolean foundLore = lore != null || item.getLoreKeyword().isEmpty();

                            if (lore != null) {
                                foundLore = false;
                                for(Component line : lore.lines()) {
                                    String loreText = line.getString().replaceAll("§[0-9a-fk-or]", "").toLowerCase();
                                    if (loreText.contains(item.getLoreKeyword().toLowerCase())) {
                                        foundLore = true;
                                        break;
                                    }
                                }
                            }

                            if (!enchantsMatch || !foundLore) {
                                continue;
                            }

                            // The pick is recorded before the click so a later chat reply can
                            // confirm or clear it.
                            context.setPurchasedItem(new MarketPurchasedItem(item, price, itemSinglePrice, stack));
                            // click slot
                            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                            return;
                        }
                    }
                }
            }
        }

        // Runs only on the exact plain title and only after a pick was recorded. It then clicks
        // slot 11 and requests a refresh.
        if ((screen.getTitle().getString().equalsIgnoreCase("Rynek") || screen.getTitle().getString().equalsIgnoreCase("Market")) &&
                context.getPurchasedItem() != null) {
            ItemStack stack = screen.getMenu().slots.get(11).getItem();
            // click slot
            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 11, 0, ContainerInput.PICKUP, gameClient.player);
            context.needsRefresh();
        }
    }

    @Override
    public void openAuctionHouse(AutoMarketContext context) {
        gameClient.getConnection().sendCommand("ah");
    }

    @Override
    public void handleChatLine(AutoMarketContext context, ChatLineEvent event) {
        // The three chat checks are independent, so a line containing several phrases runs every
        // matching branch.
        if (event.getLine().content().getString().contains("prawdopodobnie usunięty albo sprzedany")) {
            context.setPurchasedItem(null);
            context.needsRefresh();
            context.reschedule();
        }

        if (event.getLine().content().getString().contains("Nie stać Ciebie")) {
            context.setPurchasedItem(null);
            context.needsRefresh();
            context.reschedule();
        }

        if (event.getLine().content().getString().contains("Pomyślnie")) {
            context.confirmPurchase();
            context.reschedule();
        }
    }

    @Override
    public void clickHoppers(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        // Runs only on pages whose title is not exactly the plain market title.
        if (!(screen.getTitle().getString().equalsIgnoreCase("Rynek") || screen.getTitle().getString().equalsIgnoreCase("Market"))) {
            // get page current/max
            String[] title = screen.getTitle().getString().split("\\(")[1].split("\\)")[0].split("/");
            int current = Integer.parseInt(title[0]);
            int max = Integer.parseInt(title[1]);

            List<AutoMarketModule.AutoMarketRefreshItems> items = AutoMarketModule.refreshItems.getValues();
            AutoMarketModule.AutoMarketRefreshItems selectedItem = null;
            if (items.isEmpty()) {
                selectedItem = AutoMarketModule.AutoMarketRefreshItems.FIRST;
            } else {
                // With no configured choices FIRST is used. Otherwise one entry is picked
                // uniformly at random.
                selectedItem = items.get((int)(Math.random() * items.size()));
            }

            // open random slot
            for (int i = 0; i < screen.getMenu().slots.size(); i++) {
                ItemStack stack = screen.getMenu().slots.get(i).getItem();
                if (i == selectedItem.getSlot()) {
                    ItemLore lore = (ItemLore) stack.get(DataComponents.LORE);
                    if (lore != null) {
                        // Only the slot matching the chosen entry's index, and only if it carries
                        // lore, receives a click with button 1.
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 1, ContainerInput.PICKUP, gameClient.player);
                    }
                }
            }
        }
    }
}
