/*
 * Drives an automated auction-house buyer that works from Polish-language screen titles, lore and
 * chat messages. It opens the auction house by command, sorts listings by clicking a brewing stand
 * labelled in its lore, then scans container slots for stacks matching the configured market items
 * and buys the first one that fits. Prices come from the first "(digits)" group in a stack's lore,
 * with JSON text lines flattened first. Purchase state lives in the shared AutoMarketContext:
 * handleBuyScreen records the purchased item before clicking, the confirmation screen is clicked
 * only while that item is set, and chat replies either clear it or confirm it.
 */
package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.util.TextNormalizer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public class KrzysMcMarketHandler extends MarketHandler
{
    /**
     * Captures digits and commas inside parentheses; the commas are removed before parsing, so
     * "(12,500)" gives 12500.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile("\\(([0-9,]+)\\)");
    @Override
    public boolean isConfirmScreen(AutoMarketContext ctx, AbstractContainerScreen<?> s)
    {
        // Either title marker counts as the purchase-confirmation screen; the first one is a raw
        // glyph string and is matched as is.
        return s.getTitle().getString().contains("\uf807\ue03b")
                || s.getTitle().getString().contains("Potwierdzenie zakupu");
    }

    @Override
    public boolean clickNewestSort(AutoMarketContext ctx, AbstractContainerScreen<?> screen)
    {
        // Scans slots in order and clicks only the first brewing stand with a qualifying
        // "najnowsze" lore line; returns false when none qualifies, including when every such line
        // is underlined.
        for (int i = 0; i < screen.getMenu().slots.size(); i++)
        {
            ItemStack s =  screen.getMenu().slots.get(i).getItem();
            if (s.getItem() == Items.BREWING_STAND)
            {
                ItemLore lore = s.get(DataComponents.LORE);
                if (lore == null) continue;
                for (Component line : lore.lines())
                {
                    // Lowercasing makes the keyword match case-insensitive; the ",underlined" test
                    // reads the component's toString form, so a line styled as underlined is
                    // passed over and not clicked.
                    if (line.getString().toLowerCase().contains("najnowsze") && !line.toString().contains(",underlined"))
                    {
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Returns plain text from a lore string that may be JSON text, a quoted literal or bare text;
     * the trimmed line if JSON parsing fails.
     */
    private String extractText(String rawLine)
    {
        rawLine = rawLine.trim();

        if (rawLine.startsWith("{") || rawLine.startsWith("["))
        {
            try
            {
                JsonElement element = JsonParser.parseString(rawLine);
                return extractJsonText(element);
            }
            catch (Exception e)
            {
                // Not valid JSON, so the line is matched as bare text.
                return rawLine;
            }
        }

        if ((rawLine.startsWith("\"") && rawLine.endsWith("\""))
                || (rawLine.startsWith("'") && rawLine.endsWith("'")))
        {
            // Strips exactly one quote character from each end; any quotes inside the text stay.
            return rawLine.substring(1, rawLine.length() - 1);
        }

        return rawLine;
    }

    /**
     * Returns the first price found across lore lines and clamps values above Integer.MAX_VALUE to
     * that limit. It returns -1 when the stack has no lore, when no line matches, or when parsing
     * throws. A digit run too long for a long throws, so the whole stack yields -1 even if a later
     * line holds a valid price.
     */
    private int getStackPrice(ItemStack stack)
    {
        try
        {
            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) return -1;

            for (Component line : lore.lines())
            {
                String raw = line.getString();
                raw = extractText(raw);

                Matcher m = PRICE_PATTERN.matcher(raw);

                if (m.find()) {
                    String num = m.group(1).replace(",", "");
                    long price = Long.parseLong(num);

                    if (price > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                    return (int) price;
                }
            }
        }
        catch (Exception ignored) {}

        return -1;
    }

    /**
     * Flattens JSON chat text: an object contributes its "text" and then each "extra" element in
     * order, an array joins its elements, a primitive gives its string, and JSON null gives null,
     * which callers skip. Other keys are ignored. For {"text":"Cena
     * ","extra":[{"text":"(1,500)"}]} the result is "Cena (1,500)", which the price pattern reads
     * as 1500.
     */
    private String extractJsonText(JsonElement element)
    {
        if (element == null || element.isJsonNull())
        {
            return null;
        }

        if (element.isJsonPrimitive())
        {
            return element.getAsString();
        }

        if (element.isJsonObject())
        {
            JsonObject obj = element.getAsJsonObject();
            StringBuilder sb = new StringBuilder();

            if (obj.has("text"))
            {
                sb.append(obj.get("text").getAsString());
            }

            if (obj.has("extra") && obj.get("extra").isJsonArray())
            {
                for (JsonElement e : obj.getAsJsonArray("extra"))
                {
                    String extra = extractJsonText(e);
                    if (extra != null)
                    {
                        sb.append(extra);
                    }
                }
            }

            return sb.toString();
        }

        if (element.isJsonArray())
        {
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : element.getAsJsonArray())
            {
                String extra = extractJsonText(e);
                if (extra != null)
                {
                    sb.append(extra);
                }
            }
            return sb.toString();
        }

        return null;
    }

    @Override
    public void handleBuyScreen(AutoMarketContext ctx, AbstractContainerScreen<?> screen)
    {
        // Each slot is tried in order against every configured item; the first slot that passes
        // all the filters is bought and the method returns, so each call makes at most one listing
        // click.
        for (int j = 0; j < screen.getMenu().slots.size(); j++)
        {
            ItemStack s = screen.getMenu().slots.get(j).getItem();
            String plainTitle = TextNormalizer.normalizeText(
                    s.getHoverName().getString().replaceAll("§[0-9a-fk-or]", "")
            );

            for (MarketItem item : ctx.getItems())
            {
                // The item type must match the configured id, ignoring case, before any other
                // filter runs.
                if (!s.getItem().toString().equalsIgnoreCase(item.getId())) continue;

                // An empty name keyword accepts any name; otherwise both sides have § formatting
                // codes stripped and are compared in lowercase.
                if (!item.getNameKeyword().isEmpty() &&
                        !plainTitle.toLowerCase().contains(item.getNameKeyword()
                                .replaceAll("§[0-9a-fk-or]", "")
                                .toLowerCase())) continue;

                int totalPrice = getStackPrice(s);
                if (totalPrice == -1) continue;

                // The lore price covers the whole stack, and integer division rounds down: a price
                // of 1000 for 3 items gives 333, which is then checked against the maximum buy
                // price.
                int unitPrice = totalPrice / s.getCount();
                if (unitPrice > item.getMaxBuyPrice()) continue;

                if (!ctx.matchEnchants(s, item.getEnchantments().values())) continue;

                ItemLore lore = s.get(DataComponents.LORE);

                // Missing lore rejects the stack only when a lore keyword is required.
                if (lore == null && !item.getLoreKeyword().isEmpty()) continue;

                if (lore != null)
                {
                    boolean matchLore = false;
                    for (Component line : lore.lines()) {
                        String clean = line.getString().replaceAll("§[0-9a-fk-or]", "").toLowerCase();
                        // An empty lore keyword is contained in every line, so it accepts any
                        // stack with at least one lore line.
                        if (clean.contains(item.getLoreKeyword().toLowerCase()))
                        {
                            matchLore = true;
                            break;
                        }
                    }
                    if (!matchLore) continue;
                }

                // The purchase is recorded before the click so that the confirmation branch and
                // the chat handler can act on it later.
                ctx.setPurchasedItem(new MarketPurchasedItem(item, totalPrice, unitPrice, s));
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId,
                        j, 0, ContainerInput.PICKUP, gameClient.player);
                return;
            }
        }

        // Reached only when no listing matched; the click on slot 0 fires only while a purchase is
        // pending, and a refresh is then requested.
        if (screen.getTitle().getString().contains("Potwierdzenie zakupu"))
        {
            if (ctx.getPurchasedItem() != null)
            {
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId,
                        0, 0, ContainerInput.PICKUP, gameClient.player);
                ctx.needsRefresh();
            }
        }
    }
    @Override
    public void openAuctionHouse(AutoMarketContext autoMarketState)
    {
        gameClient.getConnection().sendCommand("ah");
    }

    @Override
    public void handleChatLine(AutoMarketContext autoMarketState, ChatLineEvent event)
    {
        // The three checks are independent, so a line containing several phrases triggers each
        // one. The first two drop the pending purchase and request a refresh, and the third
        // confirms it.
        if (event.getLine().content().getString().contains("wykupiony!"))
        {
            autoMarketState.setPurchasedItem(null);
            autoMarketState.needsRefresh();
        }
        if (event.getLine().content().getString().contains("Nie stać Cię"))
        {
            autoMarketState.setPurchasedItem(null);
            autoMarketState.needsRefresh();
        }
        if (event.getLine().content().getString().contains("Zakupiłeś"))
        {
            autoMarketState.confirmPurchase();
        }
    }

    @Override
    public void clickHoppers(AutoMarketContext autoMarketContext, AbstractContainerScreen<?> screen)
    {
        // Clicks every hopper slot in the menu, not just the first one.
        for (int j = 0; j < screen.getMenu().slots.size(); j++)
        {
            ItemStack s =  screen.getMenu().slots.get(j).getItem();
            if (s.getItem() == Items.HOPPER)
            {
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, j, 0, ContainerInput.PICKUP, gameClient.player);
            }
        }
    }
}
