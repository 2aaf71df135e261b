/*
 * Automates buying on one server's auction-house menus. openAuctionHouse sends the "ah" command,
 * and clickNewestSort switches the list to newest-first. handleBuyScreen scans every slot for a
 * stack that matches a configured MarketItem by item id, name keyword, lore keyword, enchantments
 * and per-unit price cap. It stores that stack on the shared AutoMarketContext as the pending
 * purchase and clicks it. On the confirmation screen it clicks slot 11. A title packet containing
 * "market" then calls confirmPurchase, while certain chat lines clear the pending purchase and
 * request a refresh.
 */
package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.event.PacketEvent;
import dalrevio.util.TextNormalizer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public class RapyBoxMarketHandler extends MarketHandler {

    private static final Pattern PRICE_PATTERN = Pattern.compile("\\(\\$([0-9,]+)\\)");

    @Override
    public boolean isConfirmScreen(AutoMarketContext context, AbstractContainerScreen screen) {
        // Either an oak sign in the first slot or the exact title (case-insensitive) marks the
        // confirmation menu.
        ItemStack clickedItem = screen.getMenu().slots.get(0).getItem();

        return clickedItem.getItem().toString().equalsIgnoreCase("minecraft:oak_sign") || screen.getTitle().getString().equalsIgnoreCase("Potwierdzenie kupna");
    }

    @Override
    public void onPacket(AutoMarketContext context, PacketEvent event) {
        if (event.getPacket() instanceof ClientboundSetTitleTextPacket titlePacket) {
            // The title is lowercased before the substring test, so "Market" and "MARKET" both
            // confirm, whether or not a purchase is pending.
            if (titlePacket.text().getString().toLowerCase().contains("market")) {
                context.confirmPurchase();
            }
        }
    }

    @Override
    public boolean clickNewestSort(AutoMarketContext context, AbstractContainerScreen screen) {
        // Menus of 50 slots or fewer are taken as having no sort button, so no click is sent and
        // false is returned.
        if (screen.getMenu().slots.size() <= 50) return false;

        // Slot 53 holds the sort button, whose lore lists the sort options, one per line.
        ItemStack newest = screen.getMenu().slots.get(53).getItem();
        ItemLore lore = newest.get(DataComponents.LORE);
        if (lore == null) return false;

        for (Component line : lore.lines()) {
            if (line.getString().contains("Najnowsze")) {
                // An underlined entry means the sort is already active
                if (!line.toString().contains(",underline")) {
                    gameClient.gameMode.handleContainerInput(
                            gameClient.player.containerMenu.containerId,
                            53,
                            0,
                            ContainerInput.PICKUP,
                            gameClient.player
                    );
                    // True tells the caller a click was sent; false means the sort was already
                    // active or no "Najnowsze" entry exists.
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Turns a raw string into text. JSON goes through extractJsonText, invalid JSON gives null,
     * and one pair of matching outer quotes is stripped, so "'abc'" becomes abc. Anything else is
     * returned trimmed.
     */
    private String decodeText(String raw) {
        raw = raw.trim();

        // If it looks like JSON (starts with { or [), try to parse it
        if (raw.startsWith("{") || raw.startsWith("[")) {
            try {
                JsonElement el = JsonParser.parseString(raw);
                return extractJsonText(el);
            } catch (Exception e) {
                // Not valid JSON
                return null;
            }
        }

        // Legacy formatting or plain text
        if ((raw.startsWith("\"") && raw.endsWith("\"")) ||
                (raw.startsWith("'") && raw.endsWith("'"))) {
            return raw.substring(1, raw.length() - 1);
        }

        return raw;
    }

    /**
     * Returns the listed price, or -1 when there is no lore, the listing is the player's own,
     * there is no "Cena:" line, or parsing throws. For "Cena: 1,250 $", splitting leaves "1,250 ".
     * Then spaces, non-breaking spaces and commas are removed, giving 1250.
     */
    private int getStackPrice(ItemStack slot) {
        try {
            ItemLore lore = slot.get(DataComponents.LORE);
            if (lore == null) return -1;
            for (Component line : lore.lines()) {
                String rawValue = line.getString();
                decodeText(rawValue);
                // Skip own listings
                if (line.getString().contains(gameClient.player.getName().getString())) return -1;
                if (line.getString().contains("Cena:")) {
                    return Integer.parseInt(line.getString().split("Cena: ")[1].split("\\$")[0].trim().replaceAll("\\s+", "").replaceAll("[\\s\\u00A0\\u202F]", "").replaceAll(",", ""));
                }
            }
            return -1;
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * Flattens a chat-component JSON tree depth-first. A primitive yields its string, an object
     * yields "text" followed by each "extra" child, and an array yields its elements joined. For
     * example, {"text":"A","extra":[{"text":"B"},"C"]} gives "ABC".
     */
    private String extractJsonText(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonPrimitive()) return element.getAsString();

        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            StringBuilder result = new StringBuilder();
            if (obj.has("text")) {
                result.append(obj.get("text").getAsString());
            }

            if (obj.has("extra") && obj.get("extra").isJsonArray()) {
                for (JsonElement extra : obj.getAsJsonArray("extra")) {
                    String e = extractJsonText(extra);
                    if (e != null) result.append(e);
                }
            }
            return result.toString();
        }

        if (element.isJsonArray()) {
            StringBuilder result = new StringBuilder();
            for (JsonElement e : element.getAsJsonArray()) {
                String s = extractJsonText(e);
                if (s != null) result.append(s);
            }
            return result.toString();
        }

        return null;
    }

    @Override
    public void handleBuyScreen(AutoMarketContext context, AbstractContainerScreen screen) {
        gameClient.level.getScoreboard();

        // The confirm branch runs only while a purchase is pending. It clicks slot 11, asks for a
        // refresh and skips the listing scan.
        if(screen.getTitle().getString().equalsIgnoreCase("Potwierdzenie kupna") && context.getPurchasedItem() != null){
            ItemStack head = screen.getMenu().slots.get(11).getItem();

            gameClient.gameMode.handleContainerInput(
                    gameClient.player.containerMenu.containerId,
                    11,
                    0,
                    ContainerInput.PICKUP,
                    gameClient.player
            );

            context.needsRefresh();
            return;
        }

        for (int i = 0; i < screen.getMenu().slots.size(); i++) {
            Slot slot = screen.getMenu().slots.get(i);
            ItemStack stack = slot.getItem();

            String rawName = stack.getHoverName().getString();
            // Legacy § colour codes are stripped before normalizing, so keyword matching ignores
            // formatting.
            String normalized = TextNormalizer.normalizeText(rawName.replaceAll("§[0-9a-fk-or]", ""));

            for (MarketItem item : context.getItems()) {
                // The registry id string of the stack's item, such as "minecraft:diamond", is
                // compared case-insensitively with the rule's id.
                if (stack.getItem().toString().equalsIgnoreCase(item.getId())) {
                    // An empty name keyword accepts any name.
                    if (!item.getNameKeyword().isEmpty() &&
                            !normalized.toLowerCase().contains(item.getNameKeyword().replaceAll("§[0-9a-fk-or]", "").toLowerCase())) {
                        continue;
                    }

                    int price = getStackPrice(stack);
                    if(price == -1) continue;

                    // Integer division floors the unit price. For example, 1015 for 16 items gives
                    // 63, which is then compared with the rule's maximum.
                    final int priceDivCount = price / stack.getCount();
                    if(priceDivCount > item.getMaxBuyPrice()){
                        continue;
                    }

                    if(!context.matchEnchants(stack, item.getEnchantments().values())){
                        continue;
                    }

                    ItemLore lore = stack.get(DataComponents.LORE);
                    // With lore present, an empty keyword matches any line because contains("") is
                    // true. Lore with no lines still fails the check.
                    if (lore == null && !item.getLoreKeyword().isEmpty()) continue;
                    if (lore != null) {
                        boolean found = false;
                        for (Component line : lore.lines()) {
                            String cleaned = line.getString().replaceAll("§[0-9a-fk-or]", "").toLowerCase();
                            if (cleaned.contains(item.getLoreKeyword().toLowerCase())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) continue;
                    }

                    // The purchase is recorded before the click so the confirmation branch and the
                    // chat handlers see it. The first matching slot and rule win, and only one
                    // click is sent per call.
                    context.setPurchasedItem(new MarketPurchasedItem(item, price, priceDivCount, stack));
                    gameClient.gameMode.handleContainerInput(
                            gameClient.player.containerMenu.containerId,
                            i,
                            0,
                            ContainerInput.PICKUP,
                            gameClient.player
                    );
                    return;
                }
            }
        }
    }

    @Override
    public void openAuctionHouse(AutoMarketContext context) {
        Minecraft minecraft = gameClient;
        ClientPacketListener connection = minecraft.getConnection();
        // sendCommand takes the command without a leading slash.
        connection.sendCommand("ah");
    }

    @Override
    public void handleChatLine(AutoMarketContext context, ChatLineEvent e) {
        // This chat line reports the listing as already bought. The pending purchase is dropped, a
        // refresh is requested, and slot 15 of the open container is clicked.
        if(e.getLine().content().getString().contains("został już zakupiony")){
            context.setPurchasedItem(null);
            context.needsRefresh();

            gameClient.gameMode.handleContainerInput(
                    gameClient.player.containerMenu.containerId,
                    15,
                    0,
                    ContainerInput.PICKUP,
                    gameClient.player
            );

        }

        // For this R$ balance message the pending purchase is only cleared and a refresh
        // requested; no click is sent.
        if(e.getLine().content().getString().contains("posiadasz wystarczająco R$")){
            context.setPurchasedItem(null);
            context.needsRefresh();
        }
    }

    @Override
    public void clickHoppers(AutoMarketContext context, AbstractContainerScreen screen) {
        // Slot 1 is clicked with button 1, a right-click in PICKUP mode; the screen argument is
        // not used.
        gameClient.gameMode.handleContainerInput(
                gameClient.player.containerMenu.containerId,
                1,
                1,
                ContainerInput.PICKUP,
                gameClient.player
        );
    }

}
