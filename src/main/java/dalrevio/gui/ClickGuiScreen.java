package dalrevio.gui;

import dalrevio.ExceptionReporter;
import dalrevio.Module;
import dalrevio.SyriNo;
import dalrevio.config.HudConfigurationCodec;
import dalrevio.config.UserConfigurationService;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.HudEditorScreen;
import dalrevio.hud.NotifyHud;
import dalrevio.item.ItemAtlas;
import dalrevio.market.MarketEnchantment;
import dalrevio.market.MarketItem;
import dalrevio.module.render.ClickUIModule;
import dalrevio.module.utility.AutoMarketModule;
import dalrevio.render.Bounds;
import dalrevio.render.ItemIconRenderer;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.AvatarService;
import dalrevio.service.KeySequenceService;
import dalrevio.service.ModuleManager;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.theme.ColorPalette;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.ItemNameUtils;
import dalrevio.util.MathUtils;
import dalrevio.util.TextureUtils;

import com.google.gson.JsonObject;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

public class ClickGuiScreen extends ImmediateScreen {
    private final ImmediateGui.ClickGuiCategoryState CATEGORY_STATE = new ImmediateGui.ClickGuiCategoryState();
    private long searchPopupTime = 0;

    private String importConfigName = "";
    private String createConfigName = "";

    public String newItemName = "";
    public String webhookUrl = "";
    public String buyPrice = "";
    public String sellPrice = "";
    public String sellAmount = "";
    public String lore = "";
    public Item pendingItem = null;
    public Item newItem = null;

    private String expirationText;
    private long nextExpirationUpdate = 0;
    private static int logoTexture;
    private static int playerTexture;

    /**
     * rebuildSearchEntries iterates this collection, so it has to be assigned before the first
     * render that rebuilds the search entries.
     */
    public static Collection<Module> modules = null;

    public ClickGuiScreen() {
        super(Component.nullToEmpty("deadlock"), true);
        // Ctrl+F opens the search popup under an id carrying the current time, so every opening
        // gets a new id. searchPopupTime keeps that time so render queries the same popup.
        KeySequenceService.getInstance().registerSequence(new KeySequenceService.KeySequence(new int[]{GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_F}, () -> {
            long time = System.currentTimeMillis();
            ImmediateGui.pushScope("search_popup_" + time);
            searchPopupTime = time;
        }));
        // These textures go into static fields, so each new screen reloads them and overwrites the
        // ids from the previous instance.
        logoTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("logo.png"));
        playerTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("player.png"));
    }

    @Override
    public void onClose() {
        // Module lookup or toggling can throw here. Any Throwable is swallowed so super.onClose
        // always runs and the screen still closes.
        try {
            ModuleManager mm = ModuleManager.getInstance();
            if (mm != null) {
                Module m = mm.getModule(ClickUIModule.class);
                // The ClickUIModule is switched off silently so its enabled state follows the
                // closed screen.
                if (m != null && m.isEnabled()) {
                    m.toggleSilently();
                }
            }
        } catch (Throwable ignored) {}
        super.onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick) {
        return super.mouseClicked(mouseButtonEvent, doubleClick);
    }

    /**
     * Both dates are compared in the system default zone. Worked values: same day gives "Expires
     * today", 1 day gives "Expires in 1 day", 29 days gives "Expires in 29 days", 45 days gives
     * "Expires in 1 month", and 360 days or more gives "Never expires". Past dates give "Expired N
     * days ago".
     */
    public static final String getExpirationDateInternalV2(Instant expires) {
        LocalDate expiryDate = expires.atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate today = LocalDate.now();
        if (expiryDate.isEqual(today)) {
            return "Expires today";
        } else if (expiryDate.isAfter(today)) {
            long daysBetween = ChronoUnit.DAYS.between(today, expiryDate);
            if (daysBetween < 30) {
                return "Expires in " + daysBetween + " day" + (daysBetween == 1 ? "" : "s");
            } else {
                // Months are whole 30-day blocks, so 59 days still counts as 1 month.
                int months = (int) (daysBetween / 30);
                if (months >= 12) {
                    return "Never expires";
                }
                return "Expires in " + months + " month" + (months == 1 ? "" : "s");
            }
        } else {
            long daysPassed = ChronoUnit.DAYS.between(expiryDate, today);
            return "Expired " + daysPassed + " day" + (daysPassed == 1 ? "" : "s") + " ago";
        }
    }

    /**
     * This map is keyed by module. A NaN value is dropped on read and treated as an unknown
     * height.
     */
    public static HashMap<Object, Float> itemHeights = new HashMap<>();
    /**
     * This records the last y at which each item was drawn. It is used to scroll to a pick from
     * the search popup.
     */
    private HashMap<Object, Float> itemPositions = new HashMap<>();
    private AnimatedFloat searchBarAnimation = null;
    /**
     * This holds the object picked in search until its position is known. highlightedSelection
     * keeps it highlighted after the scroll.
     */
    private Object pendingSelection = null;
    private Object highlightedSelection = null;
    private List<ImmediateGui.SelectionEntry<Object>> searchEntries;

    /**
     * This goes through ClickUIModule.clickGuiScreen, so that instance must exist. The list is
     * rebuilt lazily on its next render.
     */
    public static void markSearchEntriesDirty() {
        // Before the first screen exists there is nothing to mark: a new screen builds its entries.
        if (ClickUIModule.clickGuiScreen == null) return;
        ClickUIModule.clickGuiScreen.searchEntriesDirty = true;
    }

    private boolean searchEntriesDirty = true;

    /**
     * The entries are built in a fixed order: modules, configs, themes, then market items. Icons
     * are drawn through lambdas, so the theme color and avatar are looked up when the popup draws,
     * not when the list is built.
     */
    private void rebuildSearchEntries() {
        searchEntries = new ArrayList<>();
        modules.forEach(module -> {
            searchEntries.add(new ImmediateGui.SelectionEntry<>(module, module.getDescriptor().name(), module.getDescriptor().name(), (pos) -> {
                renderer.drawText(TextState.builder().setText(
                        String.valueOf(IconFont.categoryGlyphs.get(module.getDescriptor().category()))).setLevel(Level.TEXT_POPUP_2).setFont(FontService.getInstance().getFont(IconFont.class)).setColor(ThemeManager.getTheme().getPrimaryColor()).setSize(14).setPosition((pos)
                        ).build());
            }));
        });
        UserConfigurationService.getInstance().getConfigs().keySet().forEach(config -> {
            searchEntries.add(new ImmediateGui.SelectionEntry<>(config, config.getId(), config.getName(), (pos) -> {
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(pos.x, pos.y, 14, 14))
                        .setTexture(AvatarService.getInstance().getAvatar(config.getAvatarUrl()))
                        .color(Color.white)
                        .setLevel(Level.BACKGROUND_POPUP_2)
                        .setRounding(2.0f)
                        .build());
            }));
        });
        ThemeManager.getInstance().getThemes().forEach(theme -> {
            searchEntries.add(new ImmediateGui.SelectionEntry<>(theme, theme.getName(), theme.getName(), themePos -> {
                renderer.drawText(TextState.builder().setText(
                        String.valueOf(IconFont.categoryGlyphs.get(Category.THEMES))
                ).setLevel(Level.TEXT_POPUP_2).setFont(
                        FontService.getInstance().getFont(IconFont.class)
                ).setColor(
                        ThemeManager.getTheme().getPrimaryColor()
                ).setSize(14).setPosition(themePos).build());
            }));
        });
        for (MarketItem item : AutoMarketModule.marketItems.values()) {
            // A market item without a name keyword is labelled with the display name of its
            // registry item.
            searchEntries.add(new ImmediateGui.SelectionEntry<>(item, item.getUuid(), item.getNameKeyword().isEmpty() ? ItemNameUtils.displayName(BuiltInRegistries.ITEM.getValue(Identifier.parse(item.getId()))) : item.getNameKeyword(), pos -> {
                Item itemType = BuiltInRegistries.ITEM.getValue(Identifier.parse(item.getId()));
                ItemAtlas.AtlasSprite atlasSprite = ItemAtlas.INSTANCE.getSprite(itemType);
                renderer.drawRectangle(RectangleState.builder()
                        .color(Color.white)
                        .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                        .setUvTl(new Vector2f(atlasSprite.getU(), atlasSprite.getV()))
                        .setUvTr(new Vector2f(atlasSprite.getU1(), atlasSprite.getV()))
                        .setUvBl(new Vector2f(atlasSprite.getU(), atlasSprite.getV1()))
                        .setUvBr(new Vector2f(atlasSprite.getU1(), atlasSprite.getV1()))
                        .setLevel(Level.BACKGROUND_POPUP_2)
                        .setRounding(4.0f)
                        .setBounds(new Bounds(pos.x, pos.y, 14, 14))
                        .build());
            }));
        }
        searchEntriesDirty = false;
    }

    /**
     * On the first frame every module is measured, whether or not a height is cached.
     */
    private boolean firstFrame = true;

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        // USER_INTERFACE is not drawn as a page. Picking it hands off to the HUD editor and resets
        // the category to COMBAT, so the GUI does not jump straight back to the editor when it is
        // reopened.
        if (CATEGORY_STATE.getCurrentCategory() == Category.USER_INTERFACE) {
            if (HudEditorScreen.getInstance() == null) {
                HudEditorScreen.create();
            }
            HudEditorScreen hud = HudEditorScreen.getInstance();
            CATEGORY_STATE.selectCategory(Category.COMBAT);
            // Reset mouse button states before switching to the HUD editor
            for (int i = 0; i < 3; i++) {
                ImmediateGui.getContext().setMouseButton(i, false);
            }
            Minecraft gameClient = Minecraft.getInstance();
            // The screen switch is queued with execute instead of done inside render. It only
            // happens if this screen is still the current one when the task runs.
            gameClient.execute(() -> {
                if (gameClient.gui.screen() == this && !this.isClosing()) {
                    gameClient.gui.setScreen(hud);
                }
            });
        }
        fixedScale = ClickUIModule.getScale();
        // This is the fixed 961x577 panel, centered in scaled coordinates. With a 1920-wide window
        // and scale 1, x = 960 - 480.5 = 479.5.
        Bounds bounds = new Bounds(0, 0, 961, 577);
        bounds.setX((gameClient.getWindow().getScreenWidth() / renderer.getScale()) / 2f - bounds.getWidth() / 2);
        bounds.setY((gameClient.getWindow().getScreenHeight() / renderer.getScale()) / 2f - bounds.getHeight() / 2);

        // The blur is drawn first, so the translucent fill lies over it.
        renderer.drawBlur(RectangleState.builder()
                .setBounds(bounds)
                .color(Color.white)
                .setRounding(12.0f)
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .color(new Color(22, 22, 25, 225))
                .setRounding(12.0f)
                .build());

        CATEGORY_STATE.updateAnimations();

        // The sidebar width eases from 68 to 224 while the content width eases from 892 to 736.
        // With the 1px divider, both ends add up to the full panel: 68+1+892 = 224+1+736 = 961.
        Bounds sidebarBounds = new Bounds(bounds.getX(), bounds.getY(), MathUtils.lerpInt(68, 232-8, CATEGORY_STATE.selectionAnimation.getValue()), bounds.getHeight());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(sidebarBounds)
                .color(new Color(26, 26, 29, 122))
                .setRounding(12.0f)
                .build());
        // 1px line
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(sidebarBounds.getX() + sidebarBounds.getWidth(), sidebarBounds.getY(), 1, sidebarBounds.getHeight()))
                .color(new Color(36, 36, 39, 122))
                .build());

        // Top area
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(sidebarBounds.getX() + sidebarBounds.getWidth() + 1, sidebarBounds.getY(), MathUtils.lerpInt(892, 736, CATEGORY_STATE.selectionAnimation.getValue()), 64))
                .color(new Color(26, 26, 29, 122))
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(sidebarBounds.getX() + sidebarBounds.getWidth() + 1, sidebarBounds.getY() + 64, MathUtils.lerpInt(892, 736, CATEGORY_STATE.selectionAnimation.getValue()), 1))
                .color(new Color(36, 36, 39, 122))
                .build());
        {
            float textX = sidebarBounds.getX() + sidebarBounds.getWidth() + 1 + 16;
            // This vertically centers the header text in the 64px top bar, at 32 minus half the
            // font height.
            float textY = sidebarBounds.getY() + 32 - (FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12) * 0.5f);
            renderer.drawText(TextState.builder()
                    .setText("w")
                    .setPosition(new Vector2f(textX, textY))
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setSize(12)
                    .setColor(new Color(102, 102, 105, 255))
                    .setLevel(Level.TEXT_2)
                    .build());
            textX += 16;
            renderer.drawText(TextState.builder()
                    .setText("Ventura")
                    .setPosition(new Vector2f(textX, textY))
                    .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                    .setSize(12)
                    .setColor(new Color(172, 172, 175, 255))
                    .setLevel(Level.TEXT_1)
                    .build());
            textX += FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), "Ventura", 12.0f) + 8;
            renderer.drawText(TextState.builder()
                    .setText("3")
                    .setPosition(new Vector2f(textX, textY))
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setSize(12)
                    .setColor(new Color(102, 102, 105, 255))
                    .setLevel(Level.TEXT_2)
                    .build());
            textX += 20;
            float startX = textX;
            float startY = textY;
            // Whatever resets this animation, it eases back up to 1 over 0.25s. The current label
            // drops in from 12px above as it fades in. The previous label below slides 12px down
            // and fades out with the same value.
            CATEGORY_STATE.categoryAnimation = AnimatedFloat.update(CATEGORY_STATE.categoryAnimation, Animation.builder()
                    .setTo(1.0f)
                    .setDuration(0.25f)
                    .setEase(Ease.SINE_OUT)
                    .build()
            );
            textY -= (1.0f - CATEGORY_STATE.categoryAnimation.getValue()) * 12;
            renderer.drawText(TextState.builder()
                    .setText(String.valueOf(IconFont.categoryGlyphs.get(CATEGORY_STATE.getCurrentCategory())))
                    .setPosition(new Vector2f(textX, textY))
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setSize(12)
                    .setColor(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0.0f, 1.0f - CATEGORY_STATE.categoryAnimation.getValue()))
                    .setLevel(Level.TEXT_2)
                    .build());
            textX += 16;
            Category cur = CATEGORY_STATE.getCurrentCategory();
            String s = cur.getName();
            renderer.drawText(TextState.builder()
                    .setText(s)
                    .setPosition(new Vector2f(textX, textY))
                    .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                    .setSize(12)
                    .setColor(ColorUtils.lerpAlpha(Color.white, 0.0f, 1.0f - CATEGORY_STATE.categoryAnimation.getValue()))
                    .setLevel(Level.TEXT_1)
                    .build());
            // The previous category label starts from the same origin as the current one.
            textX = startX;
            textY = startY;
            if (CATEGORY_STATE.getLastCategory() != null) {
                textY += CATEGORY_STATE.categoryAnimation.getValue() * 12;
                renderer.drawText(TextState.builder()
                        .setText(String.valueOf(IconFont.categoryGlyphs.get(CATEGORY_STATE.getLastCategory())))
                        .setPosition(new Vector2f(textX, textY))
                        .setFont(FontService.getInstance().getFont(IconFont.class))
                        .setSize(12)
                        .setColor(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0.0f, CATEGORY_STATE.categoryAnimation.getValue()))
                        .setLevel(Level.TEXT_2)
                        .build());
                textX += 16;
                cur = CATEGORY_STATE.getLastCategory();
                s = cur.getName();
                renderer.drawText(TextState.builder()
                        .setText(s)
                        .setPosition(new Vector2f(textX, textY))
                        .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                        .setSize(12)
                        .setColor(ColorUtils.lerpAlpha(Color.white, 0.0f, CATEGORY_STATE.categoryAnimation.getValue()))
                        .setLevel(Level.TEXT_1)
                        .build());
            }
        }

        float searchBarWidth = 192;
        float searchBarHeight = 32;
        // The bar sits 12px from the right edge. On CONFIGS and MARKET it slides 162px left,
        // leaving a 12px gap before the left button, which starts at width-72-12-74-4 = width-162.
        float searchBarX = bounds.getX() + bounds.getWidth() - 12 - searchBarWidth;
        float searchBarY = bounds.getY() + 16;
        float searchBarTargetOffset = 0;
        switch (CATEGORY_STATE.getCurrentCategory()) {
            case CONFIGS -> searchBarTargetOffset = -162;
            case MARKET -> searchBarTargetOffset = -162;
        }
        searchBarAnimation = AnimatedFloat.update(searchBarAnimation, Animation.builder()
                .setTo(searchBarTargetOffset)
                .setDuration(0.25f)
                .setEase(Ease.SINE_OUT)
                .build());
        searchBarX += searchBarAnimation.getValue();
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(searchBarX, searchBarY, searchBarWidth, searchBarHeight))
                .color(new Color(30, 30, 33, 122))
                .setRounding(6.0f)
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(searchBarX, searchBarY, searchBarWidth, searchBarHeight))
                .color(new Color(36, 36, 39, 255))
                .outlineInside(1.0f)
                .setRounding(6.0f)
                .build());
        renderer.drawText(TextState.builder()
                .setText("Click to search...")
                .setColor(new Color(172, 172, 175, 255))
                .setSize(12)
                .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                .setPosition(new Vector2f(searchBarX + 12, searchBarY + searchBarHeight / 2 - (FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12) * 0.5f)))
                .build());

        {
            boolean hovering = ImmediateGui.containsPoint(new Bounds(searchBarX, searchBarY, searchBarWidth, searchBarHeight), ImmediateGui.getContext().getMousePos());
            boolean clicked = hovering && ImmediateGui.getContext().wasMouseClicked(0);
            // The search popup only opens from the bar if no other popup is showing.
            if (clicked && !ImmediateGui.getContext().hasOpenPopups()) {
                long time = System.currentTimeMillis();
                ImmediateGui.pushScope("search_popup_" + time);
                searchPopupTime = time;
                // The click is cleared once it has been used, so the same click is not handled
                // again by widgets drawn later this frame.
                ImmediateGui.getContext().setMouseClicked(new boolean[]{false, false, false});
            }
        }

        switch (CATEGORY_STATE.getCurrentCategory()) {
            case CONFIGS -> {
                ImmediateGui.resetCursor(bounds.getX() + bounds.getWidth() - 72 - 12 - 74 - 4, bounds.getY() + 32 - 17);
                if (ImmediateGui.drawButton("Import", 72, 34)) {
                    ImmediateGui.pushScope("import_config");
                }

                ImmediateGui.resetCursor(bounds.getX() + bounds.getWidth() - 72 - 12, bounds.getY() + 32 - 17);
                if (ImmediateGui.drawButton("Create", 72, 34)) {
                    ImmediateGui.pushScope("create_config");
                }

                // The popup is 24+20+30+10+32 = 116 tall.
                if (ImmediateGui.beginPopup("create_config", 351, 24 + 20 + 30 + 10 + 32)) {
                    ImmediateGui.drawLabel("Create Config", 12, Color.white);
                    createConfigName = ImmediateGui.drawTextField("", createConfigName, 319);
                    if (ImmediateGui.drawButton("Create", 319, 30)) {
                        // A local copy is taken because the task runs later. By then the field has
                        // been reset to "", and reading the field would save under an empty name.
                        String config = new String(createConfigName);
                        CompletableFuture.runAsync(() -> {
                            try {
                                // Saving runs on a background task, off the render thread.
                                UserConfigurationService.getInstance().saveConfig(config, SyriNo.GSON.toJson(HudConfigurationCodec.buildWidgetLayout()));
                            } catch (Exception e) {
                            }
                        });
                        // Both name fields are cleared whichever popup was confirmed.
                        importConfigName = "";
                        createConfigName = "";
                        ImmediateGui.popCurrentPopupScope();
                    }
                    ImmediateGui.endPopup();
                }

                if (ImmediateGui.beginPopup("import_config", 351, 24 + 20 + 30 + 10 + 32)) {
                    ImmediateGui.drawLabel("Import Config", 12, Color.white);
                    importConfigName = ImmediateGui.drawTextField("", importConfigName, 319);
                    if (ImmediateGui.drawButton("Import", 319, 30)) {
                        String config = new String(importConfigName);
                        CompletableFuture.runAsync(() -> {
                            try {
                                UserConfigurationService.getInstance().importConfig(config);
                            } catch (Exception e) {
                                ExceptionReporter.reportException(e);
                            }
                        });
                        importConfigName = "";
                        createConfigName = "";
                        ImmediateGui.popCurrentPopupScope();
                    }
                    ImmediateGui.endPopup();
                }
            }

            case MARKET -> {
                ImmediateGui.resetCursor(bounds.getX() + bounds.getWidth() - 72 - 12 - 74 - 4, bounds.getY() + 32 - 17);
                if (ImmediateGui.drawButton("Create", 72, 34)) {
                    ImmediateGui.pushScope("create_item");
                }

                ImmediateGui.resetCursor(bounds.getX() + bounds.getWidth() - 72 - 12, bounds.getY() + 32 - 17);
                if (ImmediateGui.drawButton("Webhook", 72, 34)) {
                    ImmediateGui.pushScope("set_webhook");
                }

                if (ImmediateGui.beginPopup("set_webhook", 750, 130)) {
                    ImmediateGui.drawLabel("Set Webhook", 12, Color.white);
                    ImmediateGui.moveCursorY(4);
                    ImmediateGui.drawLabel("URL", 10, new Color(172, 172, 175, 255));
                    webhookUrl = ImmediateGui.drawTextField("https://discord.com/api/webhooks/000000000000000000/WEBHOOK_TOKEN", webhookUrl, 718);
                    if (ImmediateGui.drawButton("Save", 718, 30)) {
                        // The URL is only stored on the module when Save is pressed.
                        AutoMarketModule.webhookUrl = webhookUrl;
                        ImmediateGui.popCurrentPopupScope();
                    }
                    ImmediateGui.endPopup();
                }

                if (ImmediateGui.beginPopup("create_item", 351, 384)) {
                    ImmediateGui.drawLabel("Create Item", 12, Color.white);

                    ImmediateGui.moveCursorY(4);
                    ImmediateGui.drawLabel("Name", 10, new Color(172, 172, 175, 255));
                    newItemName = ImmediateGui.drawTextField("Name", newItemName, 319);
                    ImmediateGui.drawLabel("Item", 10, new Color(172, 172, 175, 255));
                    // The item selector's ids are scoped under a fresh id. popIdScope restores the
                    // saved id afterwards.
                    String id = ImmediateGui.idPrefixStack.peek();
                    ImmediateGui.popId();
                    ImmediateGui.drawItemPicker(newItem, 319, "create_item_standoff");
                    ImmediateGui.pushId(id);
                    ImmediateGui.drawLabel("Buy Price", 10, new Color(172, 172, 175, 255));
                    buyPrice = ImmediateGui.drawTextField("Buy Price", buyPrice, 319);
                    ImmediateGui.drawLabel("Sell Price", 10, new Color(172, 172, 175, 255));
                    sellPrice = ImmediateGui.drawTextField("Sell Price", sellPrice, 319);
                    ImmediateGui.drawLabel("Sell Amount", 10, new Color(172, 172, 175, 255));
                    sellAmount = ImmediateGui.drawTextField("Sell Amount", sellAmount, 319);
                    ImmediateGui.drawLabel("Lore", 10, new Color(172, 172, 175, 255));
                    lore = ImmediateGui.drawTextField("Lore", lore, 319);
                    ImmediateGui.moveCursorY(2.5f);
                    if (ImmediateGui.drawButton("Create", 319, 30)) {
                        // A buy price is required. If it does not parse as an int, including
                        // values beyond the int range, an error notice is shown, render returns,
                        // and the popup keeps its inputs.
                        int parsedBuy = 0;
                        try {
                            parsedBuy = Integer.parseInt(buyPrice);
                        } catch (NumberFormatException e) {
                            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.ERROR, "Cannot parse \"" + buyPrice + "\" as number!", 2500, NotifyHud.createIcon('O')));
                            return;
                        }
                        // Sell price and sell amount fall back to 0 when they do not parse.
                        int parsedSell = 0;
                        try {
                            parsedSell = Integer.parseInt(sellPrice);
                        } catch (NumberFormatException e) {
                        }
                        int parsedSellAmount = 0;
                        try {
                            parsedSellAmount = Integer.parseInt(sellAmount);
                        } catch (NumberFormatException e) {
                        }
                        // Each created item gets a random UUID as its map key. The item id comes
                        // from newItem.toString().
                        MarketItem item = new MarketItem(UUID.randomUUID().toString(), newItem.toString(), parsedBuy, parsedSell, parsedSellAmount, newItemName, new HashMap<String, MarketEnchantment>(), lore, true);
                        NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Created item \"" + item.getNameKeyword() + "\"", 2500, new ItemIconRenderer(newItem)));
                        AutoMarketModule.marketItems.put(item.getUuid(), item);
                        // The new item has to show up in search, so the search entries are marked
                        // for rebuild.
                        ClickGuiScreen.markSearchEntriesDirty();
                        ImmediateGui.popAllScopes();
                    }

                    ImmediateGui.endPopup();
                }
                // The picker's choices are filled in when the list is empty.
                if (ImmediateGui.itemEntries.isEmpty()) {
                    ImmediateGui.fillItemEntries();
                }
                if (ImmediateGui.getContext().getPopupState(ImmediateGui.withIdPrefix("create_item_standoff")).isOpen()) {
                    // A null result leaves newItem unchanged, so closing the picker keeps the
                    // earlier choice.
                    Item selected = (Item) ImmediateGui.selectEntry("create_item_standoff", newItem, ImmediateGui.itemEntries);
                    if (selected != null) {
                        newItem = selected;
                    }
                }
            }
        }

        // left side
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(sidebarBounds.getX() + 16 + 2 * (1 - CATEGORY_STATE.selectionAnimation.getValue()), sidebarBounds.getY() + 16, 32, 32))
                .colorsHorizontal(ThemeManager.getTheme().getPrimaryColor(), ThemeManager.getTheme().getSecondaryColor())
                .setRounding(6.0f)
                .build());

        // The avatar strip is 61px tall at the bottom of the sidebar. The 28px avatar sits 16px in
        // and moves 4px right as the sidebar expands.
        float avatarSize = 28;
        float avatarX = 16;
        float avatarY = 16;

        float avatarContainerSize = 61;
        {
            float x = sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize;
            float y = sidebarBounds.getX();
            float width = sidebarBounds.getWidth();
            // The separator is drawn along the top edge of the 61px avatar strip.
            ImmediateGui.drawSeparator(new Bounds(y, x, sidebarBounds.getWidth(), 1), new Color(36, 36, 39), 0);
        }

        // An avatar texture id of -2 means the animated avatar is drawn instead of a static
        // texture.
        if (UserConfigurationService.getInstance().getAvatarTexture() == -2) {
            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds((float) (sidebarBounds.getX() + MathUtils.interpolate(avatarX, avatarX + 4, CATEGORY_STATE.selectionAnimation.getValue())), sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize + avatarY, avatarSize, avatarSize))
                    .color(Color.white)
                    .setTexture(UserConfigurationService.getInstance().getAvatarGif().getTexture())
                    .setRounding(4.0f)
                    .build());
        } else {
            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds((float) (sidebarBounds.getX() + MathUtils.interpolate(avatarX, avatarX + 4, CATEGORY_STATE.selectionAnimation.getValue())), sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize + avatarY, avatarSize, avatarSize))
                    .color(Color.white)
                    .setTexture(UserConfigurationService.getInstance().getAvatarTexture())
                    .setRounding(4.0f)
                    .build());
        }
        // The outline is drawn after the image so it lies on top of it.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds((float) (sidebarBounds.getX() + MathUtils.interpolate(avatarX, avatarX + 4, CATEGORY_STATE.selectionAnimation.getValue())), sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize + avatarY, avatarSize, avatarSize))
                .color(new Color(0, 0, 0, 122))
                .outlineInside(2)
                .setRounding(4.0f)
                .build());
        {
            Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
            renderer.drawText(TextState.builder()
                    .setText(((UserConfigurationService.UserInfo) UserConfigurationService.getInstance().getUserInfo()).getUsername())
                    .setFont(font)
                    .setPosition(new Vector2f((float) (sidebarBounds.getX() + MathUtils.interpolate(avatarX, avatarX + 4, CATEGORY_STATE.selectionAnimation.getValue())) + avatarSize + 8, sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize + avatarY + 1))
                    .setColor(ColorUtils.lerpAlpha(Color.white, 0.0f, 1.0f - CATEGORY_STATE.selectionAnimation.getValue()))
                    .setSize(12)
                    .build());
            renderer.drawText(TextState.builder()
                    .setText("0")
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setPosition(new Vector2f((float) (sidebarBounds.getX() + MathUtils.interpolate(avatarX, avatarX + 4, CATEGORY_STATE.selectionAnimation.getValue())) + avatarSize + 8, sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize + avatarY + 1 + font.getFontHeight(12) + 2))
                    .setColor(ColorUtils.lerpAlpha(new Color(172, 172, 175, 255), 0.0f, 1.0f - CATEGORY_STATE.selectionAnimation.getValue()))
                    .setSize(10)
                    .build());
            long time = System.currentTimeMillis();
            // The expiry text is recomputed at most once every 60 seconds.
            if (time > nextExpirationUpdate) {
                expirationText = getExpirationDateInternalV2(((UserConfigurationService.UserInfo) UserConfigurationService.getInstance().getUserInfo()).getExpires());
                nextExpirationUpdate = time + 60000;
            }
            // The text starts 12px past the icon, since "0".length()*10+2 = 12.
            renderer.drawText(TextState.builder()
                    .setText(expirationText)
                    .setFont(font)
                    .setPosition(new Vector2f((float) (sidebarBounds.getX() + MathUtils.interpolate(avatarX, avatarX + 4, CATEGORY_STATE.selectionAnimation.getValue())) + avatarSize + 8 + "0".length() * 10 + 2, sidebarBounds.getY() + sidebarBounds.getHeight() - avatarContainerSize + avatarY + 1 + font.getFontHeight(12) + 2))
                    .setColor(ColorUtils.lerpAlpha(new Color(172, 172, 175, 255), 0.0f, 1.0f - CATEGORY_STATE.selectionAnimation.getValue()))
                    .setSize(10)
                    .build());
        }

        // icon
        float imageSize = 16;
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(sidebarBounds.getX() + 16 + imageSize / 2 + 2 * (1 - CATEGORY_STATE.selectionAnimation.getValue()), sidebarBounds.getY() + 16 + imageSize / 2, imageSize, imageSize))
                .color(Color.white)
                .setTexture(logoTexture)
                .build());
        {
            renderer.drawText(TextState.builder()
                    .setPosition(new Vector2f(sidebarBounds.getX() + 16 + imageSize * 2 + 8, sidebarBounds.getY() + 16 + imageSize - FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(14) * 0.5f))
                    .setColor(ColorUtils.withAlpha(Color.white, (int) (CATEGORY_STATE.selectionAnimation.getValue() * 255)))
                    .setText("Ventura")
                    .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                    .setSize(14)
                    .build());
        }
        // The category list starts 64px below the sidebar top.
        ImmediateGui.getContext().setLineHeight(4);
        ImmediateGui.resetCursor(bounds.getX() + 16, sidebarBounds.getY() + 16 + 16 + 16 + 16);

        // Group labels go in front of COMBAT and CONFIGS, so they depend on the declaration order
        // of Category.
        for (Category category : Category.values()) {
            if (category == Category.COMBAT) {
                // The group labels and separators fade in from alpha 0 to 255 as the sidebar
                // expands.
                ImmediateGui.drawLabel("Main", 10, new Color(48, 48, 51, MathUtils.lerpInt(0, 255, CATEGORY_STATE.selectionAnimation.getValue())));
                float y = ImmediateGui.getContext().getCursorY() - 12;
                ImmediateGui.drawSeparator(new Bounds(ImmediateGui.getContext().getCursorX(), y, sidebarBounds.getWidth() - 16 - 16, 1), ColorUtils.lerpAlpha(new Color(36, 36, 39), 0.0f, CATEGORY_STATE.selectionAnimation.getValue()), 0);
            } else if (category == Category.CONFIGS) {
                ImmediateGui.drawLabel("Other", 10, new Color(48, 48, 51, MathUtils.lerpInt(0, 255, CATEGORY_STATE.selectionAnimation.getValue())));
                float y = ImmediateGui.getContext().getCursorY() - 12;
                ImmediateGui.drawSeparator(new Bounds(ImmediateGui.getContext().getCursorX(), y, sidebarBounds.getWidth() - 16 - 16, 1), ColorUtils.lerpAlpha(new Color(36, 36, 39), 0.0f, CATEGORY_STATE.selectionAnimation.getValue()), 0);
            }
            ImmediateGui.drawCategory(category, CATEGORY_STATE);
        }

        if (ImmediateGui.containsPoint(sidebarBounds, ImmediateGui.getContext().getMousePos())) {
            CATEGORY_STATE.expanded = true;
        } else {
            CATEGORY_STATE.expanded = false;
        }

        float cursorX = bounds.getX() + sidebarBounds.getWidth() + 16;
        float cursorY = bounds.getY() + 64 + 16;

        // The clip spans the whole window width and the 513px (577-64) below the header.
        renderer.pushScissor(new Bounds(0, cursorY - 16, gameClient.getWindow().getScreenWidth(), 513));
        float width = MathUtils.lerpInt(892, 736, CATEGORY_STATE.selectionAnimation.getValue());
        float rightPadding = 16;
        float leftPadding = 16;
        float sliderLength = width - rightPadding - leftPadding;

        float gapSize = 16;
        // This is the width of each of the two columns. At 892 wide that is (892-32-16)/2 = 422,
        // and at 736 wide it is 344.
        float width1 = (sliderLength - gapSize) / 2.0f;
        float gap = 8;

        float x = bounds.getX() + sidebarBounds.getWidth() + 1;
        float y = bounds.getY() + 64;
        Bounds mainBounds = new Bounds(x, y, width, bounds.getHeight() - 64);

        Vector2f mousePos = ImmediateGui.getContext().getMousePos();
        boolean mouseOver = ImmediateGui.containsPoint(mainBounds, mousePos);

        // The wheel only scrolls while the pointer is over the content and no popup is open. Each
        // unit moves 25px.
        if (mouseOver && !ImmediateGui.getContext().hasOpenPopups()) {
            float scrollDelta = ImmediateGui.getContext().getScrollDelta();
            if (scrollDelta != 0) {
                float scrollSpeed = 25.0f;
                CATEGORY_STATE.scrollOffset -= scrollDelta * scrollSpeed;
            }
        }

        // A NaN offset is reset to 0 and the animation is dropped so it starts again from 0.
        boolean invalid = Float.isNaN(CATEGORY_STATE.getScrollOffset());
        if (invalid) {
            CATEGORY_STATE.scrollOffset = 0;
            CATEGORY_STATE.scrollAnimation = null;
        }

        CATEGORY_STATE.scrollAnimation = AnimatedFloat.update(CATEGORY_STATE.scrollAnimation, Animation.builder()
                .setTo(CATEGORY_STATE.scrollOffset)
                .setEase(Ease.SINE_OUT)
                .setDuration(0.25f)
                .build());

        float startY = cursorY;
        float[] columnHeights = new float[2];
        columnHeights[0] = startY;
        columnHeights[1] = startY;
        float[] columnY = new float[2];
        columnY[0] = startY - (pendingSelection != null ? CATEGORY_STATE.scrollOffset : CATEGORY_STATE.getScrollOffset());
        columnY[1] = startY - (pendingSelection != null ? CATEGORY_STATE.scrollOffset : CATEGORY_STATE.getScrollOffset());

        int itemIndex = 0;
        float fadeDelay = 0.1f;
        float staggerSpeed = 0.05f;

        Bounds scissorArea = new Bounds(x, y, width, bounds.getHeight() - 64);

        for (Object item : CATEGORY_STATE.getCategoryItemsIterator()) {
            float fadeAlpha = CATEGORY_STATE.itemsAnimation.getValue();

            // This staggers the fade. Item i starts once fadeAlpha passes i*0.05 and is fully
            // shown 0.1 later. For example, item 4 starts at 0.2 and finishes at 0.3.
            float itemFadeProgress = Math.max(0, fadeAlpha - (itemIndex * staggerSpeed));
            itemFadeProgress = Math.min(itemFadeProgress / fadeDelay, 1.0f);
            itemFadeProgress = Ease.SINE_OUT.ease(itemFadeProgress);

            // Despite the name, this shifts the cursor x, by up to -20px before the item is faded
            // in.
            float slideUpAmount = -20 * (1.0f - itemFadeProgress);
            float itemAlpha = itemFadeProgress;

            // Items alternate columns by index, not by which column is shorter. Each column's y
            // advances by the item's height plus the 8px gap.
            int currentColumn = itemIndex % 2;
            float drawX = cursorX + currentColumn * (width1 + gapSize);
            float drawY = columnY[currentColumn];

            ImmediateGui.pushAlpha((int) (itemAlpha * 255));
            ImmediateGui.resetCursor(drawX + slideUpAmount, drawY);
            itemPositions.put(item, drawY);
            float itemHeight = 0.0f;
            switch (CATEGORY_STATE.getCurrentCategory()) {
                case CONFIGS -> {
                    UserConfigurationService.ConfigurationEntry config = (UserConfigurationService.ConfigurationEntry) item;
                    ImmediateGui.drawConfigItem(config, width1);
                    // Config, market and theme cards have a fixed height of 95. Module cards
                    // report their own drawn height.
                    itemHeight = 95;
                }
                case MARKET -> {
                    MarketItem marketItem = (MarketItem) item;
                    ImmediateGui.drawMarketItem(marketItem, width1);
                    itemHeight = 95;
                }
                case COMBAT, MOVEMENT, UTILITY, RENDER, MODERN_COMBAT -> {
                    Module module = (Module) item;
                    // A NaN cached height is removed so the module is measured again.
                    if (itemHeights.containsKey(item) && Float.isNaN(itemHeights.get(item))) {
                        itemHeights.remove(item);
                    }
                    if (!itemHeights.containsKey(item) || firstFrame) {
                        itemHeight = ImmediateGui.renderModule(module, width1, highlightedSelection == item);
                    } else {
                        float cachedHeight = itemHeights.get(item);
                        Bounds itemBounds = new Bounds(drawX, drawY, width1, cachedHeight);
                        boolean isVisible = itemBounds.intersects(scissorArea);

                        if (isVisible) {
                            itemHeight = ImmediateGui.renderModule(module, width1, highlightedSelection == item);
                        } else {
                            itemHeight = ImmediateGui.renderModule(module, width1, highlightedSelection == item);
                        }
                    }
                }
                case THEMES -> {
                    ColorPalette palette = (ColorPalette) item;
                    ImmediateGui.drawPalette(palette, width1);
                    itemHeight = 95;
                }
                case USER_INTERFACE -> {
                    itemHeight = 0;
                }
            }
            ImmediateGui.popAlpha();

            columnY[currentColumn] += itemHeight + gap;
            columnHeights[currentColumn] += itemHeight + gap;

            itemIndex++;
        }
        firstFrame = false;

        // A search pick is scrolled to only once itemPositions holds a y for it. It then stays
        // highlighted and the pending pick is cleared.
        if (pendingSelection != null && itemPositions.containsKey(pendingSelection)) {
            CATEGORY_STATE.setScrollOffset(itemPositions.get(pendingSelection) - startY);
            highlightedSelection = pendingSelection;
            pendingSelection = null;
        }
        // The content height is the taller column. If it fits in the 513px area, scrolling is
        // pinned to 0. Otherwise it is clamped to 0..total-513+32; for example, a total of 800
        // allows up to 319.
        float totalHeight = Math.max(columnHeights[0] - startY, columnHeights[1] - startY);
        if (totalHeight <= bounds.getHeight() - 64) {
            CATEGORY_STATE.setScrollOffset(0);
        } else if (!Float.isNaN(totalHeight)) {
            float padding = 32;
            float maxScroll = Math.max(0, totalHeight - (bounds.getHeight() - 64) + padding);
            CATEGORY_STATE.setScrollOffset(Math.max(0, Math.min(maxScroll, CATEGORY_STATE.scrollOffset)));
        }

        // The search entries are rebuilt before the popup is queried, so changes made this frame
        // show up.
        if (searchEntriesDirty) {
            rebuildSearchEntries();
        }

        // The popup id is built from the stored time so it matches the id that was opened.
        Object selection = ImmediateGui.selectEntry("search_popup_" + searchPopupTime, null, searchEntries);
        if (selection != null) {
            if (selection instanceof UserConfigurationService.ConfigurationEntry) {
                // Picking a config applies its stored JSON right away and marks it as the selected
                // config.
                HudConfigurationCodec.restoreWidgets(SyriNo.GSON.fromJson(UserConfigurationService.getInstance().getConfigs().get((UserConfigurationService.ConfigurationEntry) selection), JsonObject.class));
                NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Loaded config \"" + ((UserConfigurationService.ConfigurationEntry) selection).getName() + "\"", 2500, NotifyHud.createIcon('r')));
                ImmediateGui.selectedConfigId = ((UserConfigurationService.ConfigurationEntry) selection).getId();
            } else if (selection instanceof Module module) {
                // Picking a module or market item switches to its category and scrolls to it once
                // it has been laid out.
                CATEGORY_STATE.selectCategory(module.getDescriptor().category(), false);
                pendingSelection = module;
            } else if (selection instanceof MarketItem marketItem) {
                CATEGORY_STATE.selectCategory(Category.MARKET, false);
                pendingSelection = marketItem;
            } else if (selection instanceof ColorPalette palette) {
                ThemeManager.getInstance().setThemeByClass(palette.getClass());
            }
            ImmediateGui.popScope("search_popup_" + searchPopupTime);
        }

        // The content clip is removed at the end of the frame.
        renderer.popScissor();
    }
}
