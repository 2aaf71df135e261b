package dalrevio.gui;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.NotifyHud;
import dalrevio.hud.WidgetState;
import dalrevio.item.ItemAtlas;
import dalrevio.market.MarketEnchantment;
import dalrevio.market.MarketItem;
import dalrevio.module.utility.AutoMarketModule;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.ItemNameUtils;
import dalrevio.util.MathUtils;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Deque;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.joml.Vector2f;

public class ImmediateGui {

    public static final Deque<String> idStack;
    private static GuiContext context;
    private static Renderer renderer;
    public static final List<SelectionEntry<Item>> itemSelectionEntries;

    static class MarketItemWidgetState {

        private AnimatedFloat enabledAnimation;

        private MarketItemWidgetState() {}
    }

    public static void drawMarketItem(final MarketItem marketItem, final float y) {
        // State is keyed by the item's UUID, so each card keeps its own animation across frames
        // even if the list order changes.
        final String stateId = toStateId(marketItem.getUuid());
        final WidgetState state = context.getOrCreateState(stateId);
        // The custom data is created once per state id and reused on later frames; the animation
        // below builds on the value it held last frame.
        if (state.getCustomData() == null) {
            state.setCustomData(new MarketItemWidgetState());
        }

        final MarketItemWidgetState gs = (ImmediateGui.MarketItemWidgetState) state.getCustomData();
        // Moves toward 1 while the item is enabled and toward 0 while disabled, over 0.25 s, so
        // toggling fades instead of snapping.
        gs.enabledAnimation =
                AnimatedFloat.animateTo(
                        gs.enabledAnimation,
                        Animation.builder()
                                .to(marketItem.isEnabled() ? 1.0f : 0.0f)
                                .setEase(Ease.SINE_OUT)
                                .setDuration(0.25f)
                                .build());
        // Opens an id scope for this card; it is popped by the popIdScope at the end of the
        // method, and the two must stay balanced every frame.
        setActiveId(marketItem.getUuid());

        final Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        // Card is 95 px tall: a 38 px header row (name and prices, centred on y + 19), a divider
        // at y + 38, and a lower area for the icon and descriptions.
        final Bounds bounds = getNextBounds(y, 95);
        renderer.drawRectangle(
                RectangleState.builder()
                        .color(applyTheme(new Color(26, 26, 29, 122)))
                        .cornerRadius(4f)
                        .setBounds(bounds)
                        .zLevel(getZLevel(Level.BACKGROUND_1))
                        .build());
        // Same bounds as the fill above, with a 1 px border drawn over it.
        renderer.drawRectangle(
                RectangleState.builder()
                        .color(applyTheme(new Color(30, 30, 33, 255)))
                        .cornerRadius(4f)
                        .borderWidth(1)
                        .setBounds(bounds)
                        .zLevel(getZLevel(Level.BACKGROUND_1))
                        .build());

        // Text drawn below fades from alpha 122 (disabled) to 255 (enabled); halfway through the
        // animation it is about 188.
        setTextAlpha(MathUtils.lerpInt(122, 255, gs.enabledAnimation.getValue()));
        {
            renderer.drawText(
                    TextState.builder()
                            .setText(marketItem.getNameKeyword())
                            .setPosition(
                                    new Vector2f(
                                            bounds.getX() + 12,
                                            bounds.getY() + 19 - font.getFontHeight(12) * 0.5f))
                            .color(applyTheme(Color.WHITE))
                            .fontSize(12)
                            .setFont(font)
                            .zLevel(getZLevel(Level.TEXT_1))
                            .build());

            // Spaces group thousands, e.g. 1500000 becomes "1 500 000".
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            final DecimalFormat decimalFormat = new DecimalFormat(new String("#,###"), symbols);
            decimalFormat.setGroupingSize(3);
            final String buy = decimalFormat.format(marketItem.getMaxBuyPrice());
            final String sell = decimalFormat.format(marketItem.getSellPrice());
            // Buy price starts 4 px after the 12 px name; the sell price below is offset further
            // by 4 px plus the width of the buy text.
            renderer.drawText(
                    TextState.builder()
                            .setText(buy + "$")
                            .setPosition(
                                    new Vector2f(
                                            bounds.getX()
                                                    + 12
                                                    + 4
                                                    + FontWidthCache.getWidth(
                                                            font, marketItem.getNameKeyword(), 12),
                                            bounds.getY() + 19 - font.getFontHeight(10) * 0.5f))
                            .color(applyTheme(new Color(200, 160, 165, 255)))
                            .fontSize(10)
                            .setFont(font)
                            .zLevel(getZLevel(Level.TEXT_1))
                            .build());
            renderer.drawText(
                    TextState.builder()
                            .setText(sell + "$")
                            .setPosition(
                                    new Vector2f(
                                            bounds.getX()
                                                    + 12
                                                    + 4
                                                    + FontWidthCache.getWidth(
                                                            font,
                                                            marketItem.getNameKeyword(),
                                                            12)
                                                    + 4
                                                    + FontWidthCache.getWidth(font, buy + "$", 10),
                                            bounds.getY() + 19 - font.getFontHeight(10) * 0.5f))
                            .color(applyTheme(new Color(160, 200, 170, 255)))
                            .fontSize(10)
                            .setFont(font)
                            .zLevel(getZLevel(Level.TEXT_1))
                            .build());
        }
        renderer.drawRectangle(
                RectangleState.builder()
                        .color(applyTheme(new Color(30, 30, 33, 255)))
                        .setBounds(new Bounds(bounds.getX() + 1, bounds.getY() + 38, bounds.getWidth() - 2, 1))
                        .zLevel(getZLevel(Level.BACKGROUND_1))
                        .build());

        final Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(marketItem.getId()));
        {
            // The icon is 32 x 32 with 12 px padding from the card's left and bottom edges, e.g.
            // its top sits at y + 95 - 44 = y + 51.
            final ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);
            renderer.drawRectangle(
                    RectangleState.builder()
                            .color(applyTheme(Color.WHITE))
                            .texture(ItemAtlas.INSTANCE.getAtlasTexture())
                            .uvTopLeft(new Vector2f(sprite.getU(), sprite.getV()))
                            .uvTopRight(new Vector2f(sprite.getU1(), sprite.getV()))
                            .uvBottomLeft(new Vector2f(sprite.getU(), sprite.getV1()))
                            .uvBottomRight(new Vector2f(sprite.getU1(), sprite.getV1()))
                            .zLevel(getZLevel(Level.BACKGROUND_3))
                            .cornerRadius(4f)
                            .setBounds(
                                    new Bounds(
                                            bounds.getX() + 12,
                                            bounds.getY() + bounds.getHeight() - 32 - 12,
                                            32,
                                            32))
                            .build());
        }
        {
            final String enchText = enchantmentSummary(marketItem);
            // The lower area spans y + 38 to y + 95, so its middle is y + 66.5; the enchantment
            // line sits just below it and the item line just above.
            renderer.drawText(
                    TextState.builder()
                            .setText(enchText.isEmpty() ? "No enchantments" : enchText)
                            .setPosition(
                                    new Vector2f(
                                            bounds.getX() + 12 + 32 + 6,
                                            bounds.getY()
                                                    + 38
                                                    + (bounds.getHeight() - 38) * 0.5f
                                                    + 1))
                            .color(applyTheme(new Color(172, 172, 175, 255)))
                            .setFont(font)
                            .fontSize(10)
                            .zLevel(getZLevel(Level.TEXT_1))
                            .build());
            renderer.drawText(
                    TextState.builder()
                            .setText(ItemNameUtils.displayName(item) + " - " + marketItem.getLoreKeyword())
                            .setPosition(
                                    new Vector2f(
                                            bounds.getX() + 12 + 32 + 6,
                                            bounds.getY()
                                                    + 38
                                                    + (bounds.getHeight() - 38) * 0.5f
                                                    - font.getFontHeight(10)
                                                    - 1))
                            .color(applyTheme(Color.WHITE))
                            .setFont(font)
                            .fontSize(10)
                            .zLevel(getZLevel(Level.TEXT_1))
                            .build());
        }

        beginRowActions();
        {
            // Four icon buttons 16 px apart fill the 64 px reserved at the right edge, inset 12
            // px.
            float paramX = bounds.getX() + bounds.getWidth() - 12 - 64;

            setButtonPosition(paramX, bounds.getY() + 12);
            if (iconButtonClicked('o', 12)) {
                marketItem.setEnabled(!marketItem.isEnabled());
            }
            paramX += 16;

            setButtonPosition(paramX, bounds.getY() + 12);
            if (iconButtonClicked('p', 12)) {
                // Popup inputs are reset every time the popup is opened, so the level field starts
                // at 1 and the name field empty.
                marketItem._enchantmentStoreTmp = 1;
                marketItem.editEnchantment = "";
                openPopup(new String("enchant_item_") + marketItem.getUuid());
            }
            paramX += 16;

            setButtonPosition(paramX, bounds.getY() + 12);
            if (iconButtonClicked('i', 12)) {
                // Edits go into these copies and reach the item only when Save succeeds; closing
                // the popup otherwise leaves the item unchanged.
                marketItem.editName = marketItem.getNameKeyword();
                marketItem.editPriceBuy = String.valueOf(marketItem.getMaxBuyPrice());
                marketItem.editPriceSell = String.valueOf(marketItem.getSellPrice());
                marketItem.editLore = marketItem.getLoreKeyword();
                marketItem.editSellAmount = String.valueOf(marketItem.getSellAmount());
                openPopup(new String("edit_item_") + marketItem.getUuid());
            }
            paramX += 16;

            setButtonPosition(paramX, bounds.getY() + 12);
            if (iconButtonClicked('n', 12)) {
                // The item is removed by UUID from the module's map; the screen is then rebuilt so
                // the card list matches the map.
                AutoMarketModule.marketItems.remove(marketItem.getUuid());
                ClickGuiScreen.reloadScreen();
            }

            if (beginPopup(new String("enchant_item_") + marketItem.getUuid(), 351, 164)) {
                drawLabel(
                        new String("Set enchantment for item '")
                                + marketItem.getNameKeyword()
                                + "'",
                        12,
                        Color.WHITE);

                addSpacing(4);

                drawLabel(new String("Enchantment"), 10, new Color(172, 172, 175, 255));
                // 319 px fields leave 16 px on each side of the 351 px popup.
                marketItem.editEnchantment =
                        drawTextField(
                                new String("Enchantment"), marketItem.editEnchantment, 319);

                drawLabel(new String("Level"), 10, new Color(172, 172, 175, 255));
                addSpacing(-12);
                // The level is limited to 0..150 in steps of 1 and truncated to an int.
                marketItem._enchantmentStoreTmp =
                        (int) drawNumberField(
                                "",
                                0,
                                150,
                                marketItem._enchantmentStoreTmp,
                                319,
                                1.0);

                if (buttonClicked(new String("Set enchantment"), 319, 30)) {
                    // Lower-cases the text and turns spaces into underscores, e.g. "Fire Aspect"
                    // becomes "fire_aspect". Because the map is keyed by this id, setting the same
                    // enchantment again replaces its level.
                    final String enchId = marketItem.editEnchantment.toLowerCase().replaceAll(" ", "_");
                    marketItem
                            .getEnchantments()
                            .put(
                                    enchId,
                                    new MarketEnchantment(
                                            enchId, marketItem._enchantmentStoreTmp));

                    closePopup();
                }
                endPopup();
            }

            if (beginPopup(new String("edit_item_") + marketItem.getUuid(), 351, 384)) {
                drawLabel(
                        new String("Edit item '")
                                + marketItem.getNameKeyword()
                                + "'",
                        12,
                        Color.WHITE);

                addSpacing(4);

                drawLabel(new String("Name"), 10, new Color(172, 172, 175, 255));
                marketItem.editName = drawTextField(new String("Name"), marketItem.editName, 319);

                drawLabel(new String("Item"), 10, new Color(172, 172, 175, 255));
                // The item picker is drawn outside the current id scope, which is restored afterwards
                String origId = idStack.peek();
                // The card's scope is popped here and pushed again by setActiveId(origId), so the
                // picker's id is "select_item_editor_<uuid>" without the card prefix; this is the
                // same id looked up below.
                popIdScope();
                final Item it =
                        BuiltInRegistries.ITEM.getValue(
                                Identifier.parse(marketItem.getId()));
                drawItemPicker(it, 319, "select_item_editor_" + marketItem.getUuid());
                setActiveId(origId);

                drawLabel(new String("Buy Price"), 10, new Color(172, 172, 175, 255));
                marketItem.editPriceBuy =
                        drawTextField(
                                new String("Buy Price"), marketItem.editPriceBuy, 319);

                drawLabel(new String("Sell Price"), 10, new Color(172, 172, 175, 255));
                marketItem.editPriceSell =
                        drawTextField(
                                new String("Sell Price"), marketItem.editPriceSell, 319);

                drawLabel(new String("Sell Amount"), 10, new Color(172, 172, 175, 255));
                marketItem.editSellAmount =
                        drawTextField(
                                new String("Sell Amount"), marketItem.editSellAmount, 319);

                drawLabel(new String("Lore"), 10, new Color(172, 172, 175, 255));
                marketItem.editLore = drawTextField(new String("Lore"), marketItem.editLore, 319);

                addSpacing(2.5f);
                save:
                {
                    // Fields are applied in order and the block is left at the first one that
                    // doesn't parse. The name, and any price already parsed, stay set, while the
                    // lore is applied only once all three numbers parse. The popup stays open so
                    // the value can be corrected.
                    if (buttonClicked(new String("Save"), 319, 30)) {
                        marketItem.setNameKeyword(marketItem.editName);
                        try {
                            // Integer.parseInt accepts no grouping spaces, decimals or empty text,
                            // so "1 000" or "" raises the error notification.
                            marketItem.setMaxBuyPrice(Integer.parseInt(marketItem.editPriceBuy));
                        } catch (NumberFormatException ex) {
                            NotifyHud.show(
                                    new NotifyHud.Notification(
                                            NotifyHud.NotificationSeverity.ERROR,
                                            new String("Cannot parse \"")
                                                    + marketItem.editPriceBuy
                                                    + "\" as number!",
                                            2500L,
                                            NotifyHud.iconFor('O')));
                            break save;
                        }
                        try {
                            marketItem.setSellPrice(Integer.parseInt(marketItem.editPriceSell));
                        } catch (NumberFormatException ex) {
                            NotifyHud.show(
                                    new NotifyHud.Notification(
                                            NotifyHud.NotificationSeverity.ERROR,
                                            new String("Cannot parse \"")
                                                    + marketItem.editPriceSell
                                                    + "\" as number!",
                                            2500L,
                                            NotifyHud.iconFor('O')));
                            break save;
                        }
                        try {
                            marketItem.setSellAmount(Integer.parseInt(marketItem.editSellAmount));
                        } catch (NumberFormatException ex) {
                            NotifyHud.show(
                                    new NotifyHud.Notification(
                                            NotifyHud.NotificationSeverity.ERROR,
                                            new String("Cannot parse \"")
                                                    + marketItem.editSellAmount
                                                    + "\" as number!",
                                            2500L,
                                            NotifyHud.iconFor('O')));
                            break save;
                        }
                        marketItem.setLoreKeyword(marketItem.editLore);
                        closePopup();
                    }
                }

                endPopup();
            }

            // The shared selection list is filled by openItemPicker whenever it is empty, before
            // pickFromList reads it.
            if (itemSelectionEntries.isEmpty()) {
                openItemPicker();
            }

            final String id = new String("select_item_editor_") + marketItem.getUuid();
            // The picker result is read only while its popup is open under the same id passed to
            // drawItemPicker.
            if (context.getPopupState(toStateId(id)).isOpen()) {
                final Identifier theId = Identifier.tryParse(marketItem.getId());
                // tryParse returns null for a malformed id, so the picker then starts with air
                // selected.
                final Item tmpItem = theId != null ? BuiltInRegistries.ITEM.getValue(theId) : Items.AIR;
                final Item selected = (Item)
                        pickFromList(id, tmpItem, itemSelectionEntries);
                // The stored id changes only when an item was picked and the registry returns a
                // key for it; otherwise the item keeps its current id.
                if (selected != null) {
                    final Identifier key = BuiltInRegistries.ITEM.getKey(selected);
                    if (key != null) {
                        marketItem.setId(key.toString());
                    }
                }
            }

            popIdScope();
        }
    }

}
