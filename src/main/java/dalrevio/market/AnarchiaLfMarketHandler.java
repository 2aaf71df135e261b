package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.util.TextNormalizer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class AnarchiaLfMarketHandler extends MarketHandler {
    private static final Pattern pricePattern = Pattern.compile("\\(\\$([0-9,]+)\\)");

    @Override
    public boolean isConfirmScreen(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        Component title = screen.getTitle();
        String titleString = title.getString();
        String normalized = TextNormalizer.normalizeText(titleString);
        String current = normalized.toLowerCase();
        // The title is normalized and lowercased before the test, so case and anything
        // TextNormalizer strips do not matter.
        return current.contains("rynek");
    }

    @Override
    public boolean clickNewestSort(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        // The first spruce sign with a "najnowsze" lore line (case-insensitive) that is not
        // underlined gets clicked.
        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            ItemStack stack = screen.getMenu().slots.get(i).getItem();
            if (stack.getItem() == Items.SPRUCE_SIGN) {
                ItemLore lore = stack.get(DataComponents.LORE);
                if (lore != null) {
                    for (var line : lore.lines()) {
                        if (line.getString().toLowerCase().contains("najnowsze") && !line.toString().contains(",underlined")) {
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
     * Returns null only when text starting with "{" or "[" fails to parse as JSON. Other text
     * comes back trimmed, with one pair of matching outer quotes removed.
     */
    private String normalizeText(String text) {
        text = text.trim();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            if ((!text.startsWith("\"") || !text.endsWith("\"")) && (!text.startsWith("'") || !text.endsWith("'"))) {
                return text;
            } else {
                return text.substring(1, text.length() - 1);
            }
        } else {
            try {
                com.google.gson.JsonElement json = JsonParser.parseString(text);
                return this.extractJsonText(json);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Parses amounts such as "1,250", "2.5k" or "3m". For example "2.5k" gives 2.5 × 1000 = 2500.
     * Commas are dropped, so "1,5k" gives 15000. Fractions are truncated, so "1.2345k" gives 1234.
     */
    public static int parseCompactAmount(String input) {
        if (input == null) {
            throw new IllegalArgumentException("Input cannot be null");
        } else {
            String value = input.trim().toLowerCase();
            // The regex admits inputs like "1.2.3" or ",", which Double.parseDouble later rejects
            // with NumberFormatException.
            if (!value.matches("^[\\d,.]+[kmb]?$")) {
                throw new IllegalArgumentException("Invalid number format: " + input);
            } else {
                // The regex guarantees at least one character, so this index is valid.
                char suffix = value.charAt(value.length() - 1);
                boolean hasSuffix = suffix == 'k' || suffix == 'm' || suffix == 'b';
                String numberPart = hasSuffix ? value.substring(0, value.length() - 1) : value;
                numberPart = numberPart.replace(",", "");
                double baseValue = Double.parseDouble(numberPart);
                double multiplier = switch (suffix) {
                    case 'k' -> 1_000.0;
                    case 'm' -> 1_000_000.0;
                    case 'b' -> 1_000_000_000.0;
                    default -> 1.0;
                };

                double result = baseValue * multiplier;
                if (result > Integer.MAX_VALUE) {
                    // Values above int range throw instead of being clamped. getStackPrice catches
                    // this and reports -1.
                    throw new ArithmeticException("Value overflows int: " + result);
                } else {
                    return (int)result;
                }
            }
        }
    }

    private int getStackPrice(ItemStack stack) {
        try {
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) {
                return -1;
            } else {
                for (Component line : lore.lines()) {
                    String priceText = line.getString();
                    String rawJson = this.normalizeText(priceText);
                    if (rawJson != null && rawJson.contains("Kwota")) {
                        // Takes the token after "Kwota $" up to the next space, so "Kwota $1.5m x"
                        // gives "1.5m". A line with "Kwota" but no "Kwota $" throws here and the
                        // price becomes -1.
                        String amountText = rawJson.split("Kwota \\$")[1].split(" ")[0];
                        return parseCompactAmount(amountText);
                    }
                }

                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Flattens a chat-component JSON tree into plain text. Object "text" comes first, then the
     * "extra" children in order, and array children are joined. Null children are skipped.
     */
    private String extractJsonText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        } else if (element.isJsonPrimitive()) {
            return element.getAsString();
        } else {
            StringBuilder result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                result = new StringBuilder();
                if (obj.has("text")) {
                    result.append(obj.get("text").getAsString());
                }

                if (obj.has("extra") && obj.get("extra").isJsonArray()) {
                    JsonArray extraArray = obj.getAsJsonArray("extra");

                    for (JsonElement extra : extraArray) {
                        String extraText = this.extractJsonText(extra);
                        if (extraText != null) {
                            result.append(extraText);
                        }
                    }
                }

                return result.toString();
            } else if (element.isJsonArray()) {
                result = new StringBuilder();
                JsonArray array = element.getAsJsonArray();

                for (JsonElement child : array) {
                    String childText = this.extractJsonText(child);
                    if (childText != null) {
                        result.append(childText);
                    }
                }

                return result.toString();
            } else {
                return null;
            }
        }
    }

    @Override
    public void handleBuyScreen(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        // Buys the first matching slot in slot order against any wanted item. Unit price is
        // floored by integer division, and an item without lore passes only when no lore keyword
        // is wanted.
        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            ItemStack stack = screen.getMenu().slots.get(i).getItem();
            String stackName = TextNormalizer.normalizeText(stack.getHoverName().getString().replaceAll("§[0-9a-fk-or]", ""));

            for (MarketItem item : context.getItems()) {
                if (stack.getItem().toString().equalsIgnoreCase(item.getId())
                        && (item.getNameKeyword().isEmpty() || stackName.toLowerCase().contains(item.getNameKeyword().replaceAll("§[0-9a-fk-or]", "").toLowerCase()))) {
                    int price = this.getStackPrice(stack);
                    if (price != -1) {
                        int itemSinglePrice = price / stack.getCount();
                        if (itemSinglePrice <= item.getMaxBuyPrice()) {
                            boolean enchantsMatch = context.matchEnchants(stack, item.getEnchantments().values());
                            ItemLore lore = stack.get(DataComponents.LORE);
                            boolean foundLore = lore != null || item.getLoreKeyword().isEmpty();
                            if (lore != null) {
                                foundLore = false;

                                for (Component line : lore.lines()) {
                                    String loreText = line.getString().replaceAll("§[0-9a-fk-or]", "").toLowerCase();
                                    if (loreText.contains(item.getLoreKeyword().toLowerCase())) {
                                        foundLore = true;
                                        break;
                                    }
                                }
                            }

                            if (enchantsMatch && foundLore) {
                                // The pick is recorded before the click so a later chat reply can
                                // confirm or clear it.
                                context.setPurchasedItem(new MarketPurchasedItem(item, price, itemSinglePrice, stack));
                                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                                return;
                            }
                        }
                    }
                }
            }
        }

        Component title = screen.getTitle();
        // Only the exact title "Potwierdź zakup" with a recorded pick leads to a click on slot 0
        // and a refresh request.
        if (title.getString().equalsIgnoreCase("Potwierdź zakup") && context.getPurchasedItem() != null) {
            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 0, 0, ContainerInput.PICKUP, gameClient.player);
            context.needsRefresh();
        }
    }

    @Override
    public void openAuctionHouse(AutoMarketContext context) {
        Minecraft client = gameClient;
        ClientPacketListener connection = client.getConnection();
        connection.sendCommand("ah otworz");
    }

    @Override
    public void handleChatLine(AutoMarketContext context, ChatLineEvent event) {
        // These branches request a refresh but never call reschedule, and the checks are
        // independent of each other.
        if (event.getLine().content().getString().contains("prawdopodobnie usunięty albo sprzedany")) {
            context.setPurchasedItem(null);
            context.needsRefresh();
        }

        if (event.getLine().content().getString().contains("możesz zakupić tego produktu")) {
            context.setPurchasedItem(null);
            context.needsRefresh();
        }

        if (event.getLine().content().getString().contains("zakupiłeś produkt za")) {
            context.confirmPurchase();
        }
    }

    @Override
    public void clickHoppers(AutoMarketContext context, AbstractContainerScreen<?> screen) {
        // 63 slots is a 27-slot chest plus the 36 player inventory slots that vanilla menus
        // append.
        if (screen.getMenu().slots.size() == 63) {
            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 15, 0, ContainerInput.PICKUP, gameClient.player);
            context.needsRefresh();
        } else {
            // Expects a title like "Name (2/5)". Without a "(" the [1] index throws.
            String[] title = screen.getTitle().getString().split("\\(")[1].split("\\)")[0].split("/");
            int current = Integer.parseInt(title[0]);
            int max = Integer.parseInt(title[1]);
            // Page 2 clicks slot 48, and every other page clicks slot 50.
            if (current == 2) {
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 48, 0, ContainerInput.PICKUP, gameClient.player);
            } else {
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 50, 0, ContainerInput.PICKUP, gameClient.player);
            }
        }
    }
}
