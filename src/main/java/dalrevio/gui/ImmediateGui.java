package dalrevio.gui;
import dalrevio.ClientPacketType;
import dalrevio.EventListener;
import dalrevio.ExceptionReporter;
import dalrevio.SyriNo;
import dalrevio.config.HudConfigurationCodec;
import dalrevio.config.UserConfigurationService;
import dalrevio.event.KeyEvent;
import dalrevio.event.MouseButtonEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.HudWidgetService;
import dalrevio.hud.NotifyHud;
import dalrevio.hud.WidgetState;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindActivation;
import dalrevio.input.KeybindLocation;
import dalrevio.item.ItemAtlas;
import dalrevio.market.MarketEnchantment;
import dalrevio.market.MarketItem;
import dalrevio.module.render.NametagsOldModule;
import dalrevio.module.utility.AutoMarketModule;
import dalrevio.network.PacketType;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.PopupState;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.SelectionState;
import dalrevio.render.TextState;
import dalrevio.render.TransformStack;
import dalrevio.service.AvatarService;
import dalrevio.service.CombatManager;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.service.Repository;
import dalrevio.service.ResourceService;
import dalrevio.service.SettingsManager;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.IntegerListSetting;
import dalrevio.setting.ItemSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.PacketClassSetting;
import dalrevio.setting.Setting;
import dalrevio.setting.StatusEffectSetting;
import dalrevio.setting.StringSetting;
import dalrevio.theme.ColorPalette;
import dalrevio.theme.CustomColorPalette;
import dalrevio.theme.VenturaTheme;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ClipboardUtils;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.ItemNameUtils;
import dalrevio.util.MathUtils;
import dalrevio.util.NumberFormatter;
import dalrevio.util.TextureUtils;
import eu.syrino.api.module.data.Category;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Central immediate-mode GUI renderer that handles rendering all widgets and
 * managing interaction state. Provides a comprehensive set of UI primitives
 * including rectangles, text, buttons, sliders, inputs, and complex widgets.
 * <p>
 * Immediate mode GUI system.
 * Provides high-level GUI components with animations.
 * Built on top of GuiContext for widget state management.
 * <p>
 * All state is static. The selection option lists are filled lazily and shared by every setting of
 * the same kind.
 * <p>
 * Immediate-mode widgets. Each call lays itself out with getNextBounds, reads input and draws in
 * the same frame. Anything that must outlive a frame is kept in the context's per-id widget state.
 * Every widget is a no-op while renderer or context is null.
 * <p>
 * Immediate-mode widgets: each call lays out, draws and handles input for one widget in a single
 * pass, so it must run every frame. Per-widget state survives between frames in context, keyed by
 * widget id. With no renderer or context, every widget returns its input unchanged.
 * <p>
 * Static immediate-mode widgets: every call draws for the current frame and reads input from the
 * shared context, so each method must be called again each frame for its widget to stay visible.
 * Every public entry point does nothing (returns false or null) until both context and renderer
 * are set.
 */
public class ImmediateGui {

    /**
     * Entry in a selection list with value, ID, display name and optional icon renderer.
     */
    public static class SelectionEntry<T> {
        @Getter
        private final T value;
        @Getter
        private final String identifier;
        @Getter
        private final String displayName;
        @Getter
        private final Consumer<Vector2f> iconRenderer;

        @SuppressWarnings("unchecked")
        public SelectionEntry(Object value, String identifier, String displayName) {
            // The unchecked cast is not checked at runtime here, so a value of the wrong type only
            // fails later where it is read as T.
            this((T) value, identifier, displayName, null);
        }

        public SelectionEntry(T value, String identifier, String displayName, Consumer<Vector2f> iconRenderer) {
            this.value = value;
            this.identifier = identifier;
            this.displayName = displayName;
            this.iconRenderer = iconRenderer;
        }

        public void renderIcon(Vector2f position) {
            // The icon callback runs only once setRenderer has supplied a renderer, so icons drawn
            // before that are silently skipped.
            if (iconRenderer != null && renderer != null) {
                iconRenderer.accept(position);
            }
        }
    }

    /**
     * Stack for hierarchical Widget ID management in nested GUI contexts.
     */
    public static final Deque<String> idPrefixStack = new ArrayDeque<>();

    /**
     * Entries are white colors; only their alpha component is ever read.
     */
    private static final Deque<Color> alphaStack = new ArrayDeque<>();


    private static final Color widgetColor = new Color(50, 50, 55);
    private static final Color widgetHoverColor = new Color(60, 60, 65);
    private static final Color widgetActiveColor = new Color(70, 70, 75);
    private static final Color frameColor = new Color(40, 40, 45);
    private static final Color borderColor = new Color(100, 100, 110);
    private static final Color shadowColor = new Color(120, 120, 130);
    private static final Color backgroundColor = new Color(30, 30, 35);
    private static final Color panelColor = new Color(35, 35, 40);
    private static final Color textColor = new Color(255, 255, 255);
    private static final Color mutedTextColor = new Color(150, 150, 150);

    public static final float SPACING_SMALL = 4.0F;
    public static final float SPACING_MEDIUM = 8.0F;
    public static final float SPACING_LARGE = 12.0F;
    public static final float SPACING_XLARGE = 16.0F;

    /**
     * The texture loads during class initialization, on first use of ImmediateGui. If loading
     * throws, the class fails to initialize.
     */
    private static final int avatarTextureId =
            TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("avatar.png"));
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    public static String pendingText = "";

    private static final List<SelectionEntry<Block>> blockEntries = new ArrayList<>();
    private static final List<SelectionEntry<MobEffect>> effectEntries = new ArrayList<>();
    private static final List<SelectionEntry<EntityType<?>>> entityEntries = new ArrayList<>();
    public static final List<SelectionEntry<Item>> itemEntries = new ArrayList<>();
    private static final List<SelectionEntry<Class<?>>> classEntries = new ArrayList<>();
    private static final List<SelectionEntry<Class<?>>> extraClassEntries = new ArrayList<>();

    /** Animated float for smooth transitions */
    private static AnimatedFloat animation;
    private static Object pendingValue = null;
    private static long lastTimestamp = -1L;

    private static final int colorPickerTextureId =
            TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("color_picker.png"));
    public static float verticalOffset = 0.0F;
    private static final KeybindCaptureController keybindCapture = new KeybindCaptureController();

    private static final float ICON_SIZE = 16.0F;
    public static final float ITEM_ICON_SIZE = 16.0F;

    // Color picker texture and dimensions
    private static final int ATLAS_SIZE = 512;
    private static final int PICKER_HEIGHT = 393;
    private static final int PICKER_TOP = 46;
    private static final int SWATCH_SIZE = 14;
    private static final int PICKER_MARGIN = 48;

    /**
     * Apply stacked alpha values to a color.
     */
    public static Color applyStackedAlpha(Color color) {
        // Multiplies the color's own alpha by every stacked alpha. For example, alpha 200 under a
        // pushed 128 gives 200 * 128 / 255 ≈ 100.4, which truncates to 100.
        float alpha = color.getAlpha() / 255.0f;
        for (Color c : alphaStack) {
            alpha *= c.getAlpha() / 255.0f;
        }
        return ColorUtils.withAlpha(color, (int) (alpha * 255));
    }

    /**
     * Push an alpha value onto the alpha stack.
     */
    public static void pushAlpha(int alpha) {
        // Clamping keeps the stored alpha inside the 0–255 range that Color accepts.
        alphaStack.push(ColorUtils.withAlpha(Color.white, Math.clamp(alpha, 0, 255)));
    }

    /**
     * Pop the most recent alpha value from the stack.
     */
    public static void popAlpha() {
        // An unbalanced pop is ignored here, whereas ArrayDeque.pop would throw on an empty stack.
        if (!alphaStack.isEmpty()) {
            alphaStack.pop();
        }
    }

    /**
     * Push an ID prefix onto the stack.
     */
    public static void pushId(String id) {
        idPrefixStack.push(id);
    }

    /**
     * Pop the last ID prefix from the stack.
     * This should be called when leaving a scoped GUI element.
     */
    public static void popId() {
        // Same guard as popAlpha: popping with nothing pushed does nothing.
        if (!idPrefixStack.isEmpty()) {
            idPrefixStack.pop();
        }
    }

    /**
     * Prefix a Widget ID with all active prefixes from the stack, joined by "##".
     */
    public static String withIdPrefix(String id) {
        if (idPrefixStack.isEmpty()) {
            return id;
        }
        // ArrayDeque.push adds to the front, so the join runs from the most recently pushed prefix
        // to the first one. For example, pushId("a"), pushId("b"), then withIdPrefix("x") gives
        // "b##a##x".
        String prefix = String.join("##", idPrefixStack);
        return prefix + "##" + id;
    }

    /**
     * Unlike the single-argument form, this always adds "##" between label and id, even with no
     * prefixes.
     */
    private static String withIdPrefix(String label, String id) {
        if (idPrefixStack.isEmpty()) {
            return label + "##" + id;
        }
        String prefix = String.join("##", idPrefixStack);
        return prefix + "##" + label + "##" + id;
    }

    /**
     * Begin a new frame. Resets input state and prepares for widget rendering.
     * This is the first method called in the immediate mode GUI cycle.
     *
     * @param ctx The GUI context to use
     */
    public static void begin(GuiContext ctx) {
        context = ctx;
        ctx.nextFrame();

        // Clear ID prefix stack at the start of each frame
        idPrefixStack.clear();
    }

    /**
     * End the current frame. Finalizes widget state and cleans up.
     * This is the last method called in the immediate mode GUI cycle.
     */
    public static void end() {
        // Calling end without a prior begin is a no-op.
        if (context != null) {
            // Clear hot widget if it's no longer being hovered
            if (context.getHotWidget() != null) {
                // A hot widget with no state entry is kept; only one known to be unhovered is
                // cleared.
                WidgetState hotWidgetState = context.getWidgetStates().get(context.getHotWidget());
                if (hotWidgetState != null && !hotWidgetState.isHovered()) {
                    context.setHotWidget(null);
                }
            }

            // Clear active widget if mouse button is released
            if (context.getActiveWidget() != null && !context.isMouseDown(0)) {
                context.setActiveWidget(null);
            }

            context.clearFrameInput();

            // Clear ID prefix stack at the end of each frame
            idPrefixStack.clear();
        }
    }

    /**
     * Set the renderer.
     *
     * @param newRenderer The renderer to use
     */
    public static void setRenderer(Renderer newRenderer) {
        renderer = newRenderer;
    }

    /**
     * Reset the cursor to the default starting position.
     *
     * @param defX Default x position
     * @param defY Default y position
     */
    public static void resetCursor(float defX, float defY) {
        // Indent is left untouched; the new base X takes precedence over it in later line breaks.
        context.setCursorX(defX);
        context.setCursorY(defY);
        context.setBaseCursorX(defX);
        context.setSameLine(false);
    }

    /**
     * Position the next widget on the same line as the previous widget.
     */
    public static void sameLine() {
        context.setSameLine(true);
    }

    /**
     * Move to a new line for the next widget.
     */
    public static void newLine() {
        // With a same-line request still pending, this cancels it and returns X without moving
        // down.
        if (!context.isSameLine()) {
            // Move to next line
            context.setCursorY(context.getCursorY() + context.getLineHeight() + context.getSpacing());
        }
        // A base cursor of 0 counts as unset, so X falls back to the indent. A non-zero base
        // overrides the indent entirely.
        context.setCursorX(context.getBaseCursorX() != 0 ? context.getBaseCursorX() : context.getIndent());
        context.setSameLine(false);
    }

    /**
     * Increase the indentation level.
     *
     * @param amount Amount to increase indent by
     */
    public static void increaseIndent(float amount) {
        context.setIndent(context.getIndent() + amount);
    }

    /**
     * Decrease the indentation level.
     *
     * @param amount Amount to decrease indent by
     */
    public static void decreaseIndent(float amount) {
        // The indent never goes below 0, so extra unindents are absorbed.
        context.setIndent(Math.max(0, context.getIndent() - amount));
    }

    /**
     * Calculate the bounds for the next widget.
     *
     * @param width  Width of the widget
     * @param height Height of the widget
     * @return Bounds for the widget
     */
    private static Bounds getNextBounds(float width, float height) {
        float x, y;

        // Same-line widgets advance only X, by width plus spacing. New-line widgets advance Y and
        // reset X. For example, with the cursor at (10, 20), width 50, height 12 and spacing 4,
        // the next same-line X is 64 and the next new-line Y is 36.
        if (context.isSameLine()) {
            // Use current cursor Y for same-line widgets
            x = context.getCursorX();
            y = context.getCursorY();
            context.setCursorX(x + width + context.getSpacing());
        } else {
            // Y position moves down for new lines
            x = context.getCursorX();
            y = context.getCursorY();
            context.setCursorY(y + height + context.getSpacing());
            context.setCursorX(context.getBaseCursorX() != 0 ? context.getBaseCursorX() : context.getIndent());
        }

        return new Bounds(x, y, width, height);
    }

    /**
     * Indent by the given amount.
     *
     * @param amount Amount to increase indent by
     */
    public static void indent(float amount) {
        increaseIndent(amount);
    }

    /**
     * Unindent by the given amount.
     *
     * @param amount Amount to decrease indent by
     */
    public static void unindent(float amount) {
        decreaseIndent(amount);
    }

    /**
     * Helper to get available width after subtracting the same padding on both sides.
     *
     * @param totalWidth Total width available
     * @param leftPadding Padding applied on each side
     * @return Available width for content
     */
    public static float getAvailableWidth(float totalWidth, float leftPadding) {
        // The padding is taken from both sides. For example, 200 with padding 8 gives 184. If the
        // padding exceeds half the width, the result is negative.
        return totalWidth - leftPadding * 2;
    }

    /**
     * Helper to get available width after accounting for left and right padding.
     *
     * @param totalWidth Total width available
     * @param leftPadding Left padding
     * @param rightPadding Right padding
     * @return Available width for content
     */
    public static float getAvailableWidth(float totalWidth, float leftPadding, float rightPadding) {
        return totalWidth - leftPadding - rightPadding;
    }

    /**
     * Check if drawing should be skipped (popup is open, etc.).
     *
     * @return True if drawing should be skipped
     */
    private static boolean shouldSkipDrawing() {
        // Widgets skip drawing while a popup is open or the context is hidden.
        return context.isPopupClickThrough() || !context.isVisible();
    }

    /**
     * Helper to get the absolute x position for an element with padding.
     *
     * @param baseX Base x position
     * @param padding Padding to add
     * @return Adjusted x position
     */
    public static float getPaddedX(float baseX, float padding) {
        return baseX + padding;
    }

    /**
     * Helper to get the vertical center position for an element within a bounds.
     *
     * @param boundsY Top of the bounds
     * @param boundsHeight Height of the bounds
     * @param elementHeight Height of the element to center
     * @return Centered y position
     */
    public static float getCenteredY(float boundsY, float boundsHeight, float elementHeight) {
        // For example, bounds at y 10 with height 20 and an element of height 8 gives 16.
        return boundsY + (boundsHeight / 2f) - (elementHeight / 2f);
    }

    /**
     * Helper to indent content and restore after rendering.
     *
     * @param indentAmount Amount to indent
     * @param drawContent Runnable to draw indented content
     */
    public static void withIndent(float indentAmount, Runnable drawContent) {
        indent(indentAmount);
        // The finally block restores the indent even if drawContent throws, so later widgets are
        // not left shifted.
        try {
            drawContent.run();
        } finally {
            unindent(indentAmount);
        }
    }

    /**
     * Advance the cursor vertically by a fixed offset.
     */
    public static void moveCursorY(float delta) {
        // Without a context this does nothing rather than failing.
        if (context == null) return;
        context.setCursorY(context.getCursorY() + delta);
    }

    /**
     * Map a render level to its popup counterpart while a popup is open.
     */
    public static Level getZLevel(Level level) {
        if (context == null) return level;
        // Outside a popup every level maps to itself.
        if (!context.isPopupClickThrough()) return level;

        // The switch is keyed by the mapping array at this level's ordinal, so that array must
        // have an entry for every Level or this throws. Several source levels share one popup
        // level, and any unmapped level is returned unchanged.
        return switch (ImmediateGuiSwitchMappings.levels[level.ordinal()]) {
            case 1 -> Level.BACKGROUND_POPUP_1;
            case 2 -> Level.BACKGROUND_POPUP_2;
            case 3 -> Level.BACKGROUND_POPUP_1;
            case 4 -> Level.BACKGROUND_POPUP_2;
            case 5 -> Level.TEXT_POPUP_1;
            case 6 -> Level.TEXT_POPUP_2;
            case 7 -> Level.TEXT_POPUP_1;
            case 8 -> Level.TEXT_POPUP_2;
            case 9 -> Level.GAME_BLOCK_ATLAS_POPUP_1;
            default -> level;
        };
    }

    /**
     * Format the updated timestamp as a date string ("dd.MM.yyyy").
     */
    private static String formatUpdatedDate(UserConfigurationService.ConfigurationEntry entry) {
        // This uses the machine's default time zone, so an instant near midnight can show a
        // different day on different systems.
        LocalDate updatedDate = entry.getUpdatedAt().atZone(ZoneId.systemDefault()).toLocalDate();
        return updatedDate.format(dateFormatter);
    }

    /**
     * Format the enchantments of an item in short hand, each followed by its level and separated by commas.
     */
    private static String formatEnchantments(MarketItem item) {
        StringBuilder enchantments = new StringBuilder();
        int i = 0;
        for (Map.Entry<?, MarketEnchantment> entry : item.getEnchantments().entrySet()) {
            // The id is always placed under the "minecraft" namespace, so getId must return a bare
            // path.
            enchantments.append(NametagsOldModule.getEnchantmentShortHand(ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", entry.getValue().getId()))))
                    .append(" ").append(entry.getValue().getLevel());
            // A comma goes after every entry except the last. For two entries at levels 3 and 1
            // this gives "<short> 3, <short> 1", and an empty map gives an empty string.
            if (i != item.getEnchantments().size() - 1) {
                enchantments.append(", ");
            }
            i++;
        }
        return enchantments.toString();
    }

    static class MarketItemWidgetState {

        private AnimatedFloat enabledAnimation;

        private MarketItemWidgetState() {}
    }

    public static void drawMarketItem(final MarketItem marketItem, final float y) {
        // State is keyed by the item's UUID, so each card keeps its own animation across frames
        // even if the list order changes.
        final String stateId = withIdPrefix(marketItem.getUuid());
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
                AnimatedFloat.update(
                        gs.enabledAnimation,
                        Animation.builder()
                                .setTo(marketItem.isEnabled() ? 1.0f : 0.0f)
                                .setEase(Ease.SINE_OUT)
                                .setDuration(0.25f)
                                .build());
        // Opens an id scope for this card; it is popped by the popIdScope at the end of the
        // method, and the two must stay balanced every frame.
        pushId(marketItem.getUuid());

        final Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        // Card is 95 px tall: a 38 px header row (name and prices, centred on y + 19), a divider
        // at y + 38, and a lower area for the icon and descriptions.
        final Bounds bounds = getNextBounds(y, 95);
        renderer.drawRectangle(
                RectangleState.builder()
                        .color(applyStackedAlpha(new Color(26, 26, 29, 122)))
                        .setRounding(4f)
                        .setBounds(bounds)
                        .setLevel(getZLevel(Level.BACKGROUND_1))
                        .build());
        // Same bounds as the fill above, with a 1 px border drawn over it.
        renderer.drawRectangle(
                RectangleState.builder()
                        .color(applyStackedAlpha(new Color(30, 30, 33, 255)))
                        .setRounding(4f)
                        .outlineInside(1)
                        .setBounds(bounds)
                        .setLevel(getZLevel(Level.BACKGROUND_1))
                        .build());

        // Text drawn below fades from alpha 122 (disabled) to 255 (enabled); halfway through the
        // animation it is about 188.
        pushAlpha(MathUtils.lerpInt(122, 255, gs.enabledAnimation.getValue()));
        {
            renderer.drawText(
                    TextState.builder()
                            .setText(marketItem.getNameKeyword())
                            .setPosition(
                                    new Vector2f(
                                            bounds.getX() + 12,
                                            bounds.getY() + 19 - font.getFontHeight(12) * 0.5f))
                            .setColor(applyStackedAlpha(Color.WHITE))
                            .setSize(12)
                            .setFont(font)
                            .setLevel(getZLevel(Level.TEXT_1))
                            .build());

            // Spaces group thousands, e.g. 1500000 becomes "1 500 000".
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            final DecimalFormat decimalFormat = new DecimalFormat("#,###", symbols);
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
                            .setColor(applyStackedAlpha(new Color(200, 160, 165, 255)))
                            .setSize(10)
                            .setFont(font)
                            .setLevel(getZLevel(Level.TEXT_1))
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
                            .setColor(applyStackedAlpha(new Color(160, 200, 170, 255)))
                            .setSize(10)
                            .setFont(font)
                            .setLevel(getZLevel(Level.TEXT_1))
                            .build());
        }
        popAlpha();
        renderer.drawRectangle(
                RectangleState.builder()
                        .color(applyStackedAlpha(new Color(30, 30, 33, 255)))
                        .setBounds(new Bounds(bounds.getX() + 1, bounds.getY() + 38, bounds.getWidth() - 2, 1))
                        .setLevel(getZLevel(Level.BACKGROUND_1))
                        .build());

        final Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(marketItem.getId()));
        {
            // The icon is 32 x 32 with 12 px padding from the card's left and bottom edges, e.g.
            // its top sits at y + 95 - 44 = y + 51.
            final ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);
            renderer.drawRectangle(
                    RectangleState.builder()
                            .color(applyStackedAlpha(Color.WHITE))
                            .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                            .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                            .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                            .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                            .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                            .setLevel(getZLevel(Level.BACKGROUND_3))
                            .setRounding(4f)
                            .setBounds(
                                    new Bounds(
                                            bounds.getX() + 12,
                                            bounds.getY() + bounds.getHeight() - 32 - 12,
                                            32,
                                            32))
                            .build());
        }
        {
            final String enchText = formatEnchantments(marketItem);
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
                            .setColor(applyStackedAlpha(new Color(172, 172, 175, 255)))
                            .setFont(font)
                            .setSize(10)
                            .setLevel(getZLevel(Level.TEXT_1))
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
                            .setColor(applyStackedAlpha(Color.WHITE))
                            .setFont(font)
                            .setSize(10)
                            .setLevel(getZLevel(Level.TEXT_1))
                            .build());
        }

        sameLine();
        {
            // Four icon buttons 16 px apart fill the 64 px reserved at the right edge, inset 12
            // px.
            float paramX = bounds.getX() + bounds.getWidth() - 12 - 64;

            resetCursor(paramX, bounds.getY() + 12);
            if (drawSmallIconButton('o', 12)) {
                marketItem.setEnabled(!marketItem.isEnabled());
            }
            paramX += 16;

            resetCursor(paramX, bounds.getY() + 12);
            if (drawSmallIconButton('p', 12)) {
                // Popup inputs are reset every time the popup is opened, so the level field starts
                // at 1 and the name field empty.
                marketItem._enchantmentStoreTmp = 1;
                marketItem.editEnchantment = "";
                pushScope("enchant_item_" + marketItem.getUuid());
            }
            paramX += 16;

            resetCursor(paramX, bounds.getY() + 12);
            if (drawSmallIconButton('i', 12)) {
                // Edits go into these copies and reach the item only when Save succeeds; closing
                // the popup otherwise leaves the item unchanged.
                marketItem.editName = marketItem.getNameKeyword();
                marketItem.editPriceBuy = String.valueOf(marketItem.getMaxBuyPrice());
                marketItem.editPriceSell = String.valueOf(marketItem.getSellPrice());
                marketItem.editLore = marketItem.getLoreKeyword();
                marketItem.editSellAmount = String.valueOf(marketItem.getSellAmount());
                pushScope("edit_item_" + marketItem.getUuid());
            }
            paramX += 16;

            resetCursor(paramX, bounds.getY() + 12);
            if (drawSmallIconButton('n', 12)) {
                // The item is removed by UUID from the module's map; the screen is then rebuilt so
                // the card list matches the map.
                AutoMarketModule.marketItems.remove(marketItem.getUuid());
                ClickGuiScreen.markSearchEntriesDirty();
            }

            if (beginPopup("enchant_item_" + marketItem.getUuid(), 351, 164)) {
                drawLabel(
                        "Set enchantment for item '"
                                + marketItem.getNameKeyword()
                                + "'",
                        12,
                        Color.WHITE);

                moveCursorY(4);

                drawLabel("Enchantment", 10, new Color(172, 172, 175, 255));
                // 319 px fields leave 16 px on each side of the 351 px popup.
                marketItem.editEnchantment =
                        drawTextField(
                                "Enchantment", marketItem.editEnchantment, 319);

                drawLabel("Level", 10, new Color(172, 172, 175, 255));
                moveCursorY(-12);
                // The level is limited to 0..150 in steps of 1 and truncated to an int.
                marketItem._enchantmentStoreTmp =
                        (int) drawSlider(
                                "",
                                0,
                                150,
                                marketItem._enchantmentStoreTmp,
                                319,
                                1.0);

                if (drawButton("Set enchantment", 319, 30)) {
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

                    popCurrentPopupScope();
                }
                endPopup();
            }

            if (beginPopup("edit_item_" + marketItem.getUuid(), 351, 384)) {
                drawLabel(
                        "Edit item '"
                                + marketItem.getNameKeyword()
                                + "'",
                        12,
                        Color.WHITE);

                moveCursorY(4);

                drawLabel("Name", 10, new Color(172, 172, 175, 255));
                marketItem.editName = drawTextField("Name", marketItem.editName, 319);

                drawLabel("Item", 10, new Color(172, 172, 175, 255));
                // The item picker is drawn outside the current id scope, which is restored afterwards
                String origId = idPrefixStack.peek();
                // The card's scope is popped here and pushed again by pushId(origId), so the
                // picker's id is "select_item_editor_<uuid>" without the card prefix; this is the
                // same id looked up below.
                popId();
                final Item it =
                        BuiltInRegistries.ITEM.getValue(
                                Identifier.parse(marketItem.getId()));
                drawItemPicker(it, 319, "select_item_editor_" + marketItem.getUuid());
                pushId(origId);

                drawLabel("Buy Price", 10, new Color(172, 172, 175, 255));
                marketItem.editPriceBuy =
                        drawTextField(
                                "Buy Price", marketItem.editPriceBuy, 319);

                drawLabel("Sell Price", 10, new Color(172, 172, 175, 255));
                marketItem.editPriceSell =
                        drawTextField(
                                "Sell Price", marketItem.editPriceSell, 319);

                drawLabel("Sell Amount", 10, new Color(172, 172, 175, 255));
                marketItem.editSellAmount =
                        drawTextField(
                                "Sell Amount", marketItem.editSellAmount, 319);

                drawLabel("Lore", 10, new Color(172, 172, 175, 255));
                marketItem.editLore = drawTextField("Lore", marketItem.editLore, 319);

                moveCursorY(2.5f);
                save:
                {
                    // Fields are applied in order and the block is left at the first one that
                    // doesn't parse. The name, and any price already parsed, stay set, while the
                    // lore is applied only once all three numbers parse. The popup stays open so
                    // the value can be corrected.
                    if (drawButton("Save", 319, 30)) {
                        marketItem.setNameKeyword(marketItem.editName);
                        try {
                            // Integer.parseInt accepts no grouping spaces, decimals or empty text,
                            // so "1 000" or "" raises the error notification.
                            marketItem.setMaxBuyPrice(Integer.parseInt(marketItem.editPriceBuy));
                        } catch (NumberFormatException ex) {
                            NotifyHud.postNotification(
                                    new NotifyHud.Notification(
                                            NotifyHud.NotificationSeverity.ERROR,
                                            "Cannot parse \""
                                                    + marketItem.editPriceBuy
                                                    + "\" as number!",
                                            2500L,
                                            NotifyHud.createIcon('O')));
                            break save;
                        }
                        try {
                            marketItem.setSellPrice(Integer.parseInt(marketItem.editPriceSell));
                        } catch (NumberFormatException ex) {
                            NotifyHud.postNotification(
                                    new NotifyHud.Notification(
                                            NotifyHud.NotificationSeverity.ERROR,
                                            "Cannot parse \""
                                                    + marketItem.editPriceSell
                                                    + "\" as number!",
                                            2500L,
                                            NotifyHud.createIcon('O')));
                            break save;
                        }
                        try {
                            marketItem.setSellAmount(Integer.parseInt(marketItem.editSellAmount));
                        } catch (NumberFormatException ex) {
                            NotifyHud.postNotification(
                                    new NotifyHud.Notification(
                                            NotifyHud.NotificationSeverity.ERROR,
                                            "Cannot parse \""
                                                    + marketItem.editSellAmount
                                                    + "\" as number!",
                                            2500L,
                                            NotifyHud.createIcon('O')));
                            break save;
                        }
                        marketItem.setLoreKeyword(marketItem.editLore);
                        popCurrentPopupScope();
                    }
                }

                endPopup();
            }

            // The shared selection list is filled by openItemPicker whenever it is empty, before
            // pickFromList reads it.
            if (itemEntries.isEmpty()) {
                fillItemEntries();
            }

            final String id = "select_item_editor_" + marketItem.getUuid();
            // The picker result is read only while its popup is open under the same id passed to
            // drawItemPicker.
            if (context.getPopupState(withIdPrefix(id)).isOpen()) {
                final Identifier theId = Identifier.tryParse(marketItem.getId());
                // tryParse returns null for a malformed id, so the picker then starts with air
                // selected.
                final Item tmpItem = theId != null ? BuiltInRegistries.ITEM.getValue(theId) : Items.AIR;
                final Item selected = (Item)
                        selectEntry(id, tmpItem, itemEntries);
                // The stored id changes only when an item was picked and the registry returns a
                // key for it; otherwise the item keeps its current id.
                if (selected != null) {
                    final Identifier key = BuiltInRegistries.ITEM.getKey(selected);
                    if (key != null) {
                        marketItem.setId(key.toString());
                    }
                }
            }

            popId();
        }
    }

    /**
     * This holds the id of the loaded configuration entry, or "" when none is loaded.
     */
    public static String selectedConfigId = "";

    /**
     * Draws one 95 px configuration card with icons, Load/Unload and Delete, plus its delete
     * confirmation popup.
     */
    public static void drawConfigItem(UserConfigurationService.ConfigurationEntry configEntry, float top) {
        String key = withIdPrefix(configEntry.getId());

        // pushId here is paired with popId at the end. The body has
        // no return between them.
        WidgetState configurationWidgetState = context.getOrCreateState(key);

        pushId(configEntry.getId());

        // Created once per key. The cast below relies on this key never holding any other data
        // type.
        if (configurationWidgetState.getCustomData() == null)
            configurationWidgetState.setCustomData(new ConfigurationWidgetState());

        ConfigurationWidgetState data = (ConfigurationWidgetState) configurationWidgetState.getCustomData();

        // The target is 1 while this entry's id is the loaded one, otherwise 0, eased over 0.15 s.
        // At 1 the name shifts right 16 px, and the icon drops the 6 px it starts raised by.
        data.selectionAnimation = AnimatedFloat.update(data.selectionAnimation, Animation.builder().setTo(selectedConfigId.equalsIgnoreCase(configEntry.getId()) ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.SINE_OUT).build());

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
                
                Bounds bounds = getNextBounds(top, 95);

        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(new Color(26, 26, 29, 122)))
                .setRounding(4.0f)
                .setBounds(bounds)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(new Color(30, 30, 33, 255)))
                .setRounding(4.0f)
                .outlineInside(1.0f)
                .setBounds(bounds)
                .build());

        // The header row is 38 px tall, since the divider sits at y + 38. Subtracting half the
        // font height centers text on y + 19.
        renderer.drawText(TextState.builder()
                .setText("q")
                .setPosition(new Vector2f(bounds.getX() + 12.0f, bounds.getY() + 19.0f - font.getFontHeight(12.0f) * 0.5f - MathUtils.lerpInt(6, 0, data.selectionAnimation.getValue())))
                .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0, 1 - data.selectionAnimation.getValue())))
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .setLevel(getZLevel(Level.TEXT_2))
                .setSize(12.0f)
                .build());

        renderer.drawText(TextState.builder()
                .setText(configEntry.getName())
                .setPosition(new Vector2f(bounds.getX() + 12.0f + data.selectionAnimation.getValue() * 16, bounds.getY() + 19.0f - font.getFontHeight(12.0f) * 0.5f))
                .setColor(applyStackedAlpha(Color.white))
                .setSize(12.0f)
                .setFont(font)
                .build());

        // The 1 px inset on each side keeps the divider inside the 1 px outline drawn above.
        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(new Color(30, 30, 33, 255)))
                .setBounds(new Bounds(bounds.getX() + 1.0f, bounds.getY() + 38.0f, bounds.getWidth() - 2.0f, 1.0f))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        // This is a 32x32 image 12 px from the left and bottom. With a height of 95, it starts at
        // y + 51.
        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(Color.white))
                .setTexture(AvatarService.getInstance().getAvatar(configEntry.getAvatarUrl()))
                .setLevel(getZLevel(Level.BACKGROUND_3))
                .setRounding(4.0f)
                .setBounds(new Bounds(bounds.getX() + 12.0f, bounds.getY() + bounds.getHeight() - 32.0f - 12.0f, 32.0f, 32.0f))
                .build());

        // The footer spans 38..95, so its middle is y + 66.5. This line sits 1 px below that
        // middle, and the author name ends 1 px above it.
        renderer.drawText(TextState.builder()
                .setText(formatUpdatedDate(configEntry))
                .setPosition(new Vector2f(bounds.getX() + 12.0f + 32.0f + 6.0f, bounds.getY() + 38.0f + (bounds.getHeight() - 38.0f) * 0.5f + 1.0f))
                .setColor(applyStackedAlpha(new Color(172, 172, 175, 255)))
                .setFont(font)
                .setSize(10.0f)
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        renderer.drawText(TextState.builder()
                .setText(configEntry.getAuthorName())
                .setPosition(new Vector2f(bounds.getX() + 12.0f + 32.0f + 6.0f, bounds.getY() + 38.0f + (bounds.getHeight() - 38.0f) * 0.5f - font.getFontHeight(10.0f) - 1.0f))
                .setColor(applyStackedAlpha(Color.white))
                .setFont(font)
                .setSize(10.0f)
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        // An id containing "_" gets one icon slot, and any other id gets two. The first slot sits
        // at right edge - 12 - n*16. For example, with x 0 and width 300, two slots start at 256
        // and the second at 272.
        int extraButtons = configEntry.getId().contains("_") ? 1 : 2;

        float extraButtonX = bounds.getX() + bounds.getWidth() - 12.0f - extraButtons * 16;

        resetCursor(extraButtonX, bounds.getY() + 12.0f);

        if(drawSmallIconButton('k', 12.0f)) {
            CompletableFuture.runAsync(() -> {
                try {
                    // Both the copied text and the notification drop "_" + uid from the id. This
                    // runs on a pool thread. A failure to copy is reported, but the success
                    // notification is still posted.
                    ClipboardUtils.setClipboardText(configEntry.getId().replaceAll("_" + ((UserConfigurationService.UserInfo) UserConfigurationService.getInstance().getUserInfo()).getUid(), ""));
                } catch (Exception e) {
                    ExceptionReporter.reportException(e);
                }

                NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Copied id of \"" + configEntry.getName() + "\" to clipboard! (" + configEntry.getId().replaceAll("_" + ((UserConfigurationService.UserInfo) UserConfigurationService.getInstance().getUserInfo()).getUid(), "") + ")", 2500L, NotifyHud.createIcon('r')));
            });
        }

        // The second slot exists only for ids without "_". The HUD configuration is serialized on
        // a pool thread and handed over with this entry. An IOException is only reported.
        if(!configEntry.getId().contains("_")) {
            extraButtonX += 16.0f;

            resetCursor(extraButtonX, bounds.getY() + 12.0f);

            if(drawSmallIconButton('m', 12.0f)) {
                CompletableFuture.runAsync(() -> {
                    String json = SyriNo.GSON.toJson(HudConfigurationCodec.buildWidgetLayout());
                    try {
                        UserConfigurationService.getInstance().updateConfig(configEntry, json);
                    } catch (IOException e) {
                        ExceptionReporter.reportException(e);
                    }
                });
            }
        }

        // The first action is 77 wide and 12 px from the right edge. The next one sits 4 px
        // further left.
        resetCursor(bounds.getX() + bounds.getWidth() - 12.0f - 77.0f, bounds.getY() + bounds.getHeight() - 32.0f - 12.0f);

        if(drawButton(selectedConfigId.equalsIgnoreCase(configEntry.getId()) ? "Unload" : "Load", 77.0f, 32.0f)) {
            // selectedConfigId holds the id of the loaded entry and is compared ignoring case.
            // Unloading sets it to "", so no entry with a non-empty id matches.
            if (selectedConfigId.equalsIgnoreCase(configEntry.getId())) {
                selectedConfigId = "";

                // Unloading resets every module. toggle() flips the state, so it is called only
                // when the current state differs from enableByDefault. Calling it every time would
                // invert modules that are already correct. Binds, settings, HUD widgets, friends
                // and theme are also reset, so no trace of the config remains.
                for (dalrevio.Module module : ModuleManager.getInstance().getModules()) {
                    boolean enableByDefault = module.getDescriptor().enableByDefault();
                    Keybind bind = Repository.getInstance().getBind(module);

                    if (bind != null)
                        bind.setValue(module.getDescriptor().key());

                    if (module.isEnabled() != enableByDefault)
                        module.toggle();

                    SettingsManager.getInstance().getSettings(module.getClass()).forEach(Setting::reset);
                }

                HudWidgetService.getInstance().clearWidgets();
                CombatManager.getInstance().getFriends().clear();

                ThemeManager.getInstance().setThemeByClass(VenturaTheme.class);
            } else {
                // The field is set to this id only after restoreWidgets returns. If parsing
                // or applying throws, no entry shows as loaded.
                HudConfigurationCodec.restoreWidgets(SyriNo.GSON.fromJson(UserConfigurationService.getInstance().getConfigs().get(configEntry), JsonObject.class));
                NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Loaded config \"" + configEntry.getName() + "\"", 2500L, NotifyHud.createIcon('r')));
                selectedConfigId = configEntry.getId();
            }
        }

        resetCursor(bounds.getX() + bounds.getWidth() - 12.0f - 77.0f - 4.0f - 77.0f, bounds.getY() + bounds.getHeight() - 32.0f - 12.0f);

        if(drawButton("Delete", 77.0f, 32.0f)) {
            pushScope("delete_config_" + configEntry.getId());
        }

        // This key must match the one passed to pushScope above. The popup is 319 wide
        // and its buttons are 287 wide, leaving 32 px.
        if(beginPopup("delete_config_" + configEntry.getId(), 319.0f, 134.0f)) {
            drawLabel("Are you sure?", 14.0f, Color.white);
            drawLabel("Pressing Yes will delete the configuration", 12.0f, new Color(172, 172, 175, 255));

            if(drawButton("No", 287.0f, 30.0f))
                popCurrentPopupScope();

            if(drawButton("Yes", 287.0f, 30.0f)) {
                popCurrentPopupScope();

                // This clears every popup state, not only this entry's popup.
                getContext().getPopupStates().clear();

                CompletableFuture.runAsync(() -> {
                    try {
                        UserConfigurationService.getInstance().deleteConfig(configEntry);
                    } catch (IOException e) {
                        ExceptionReporter.reportException(e);
                    }
                });
            }

            endPopup();
        }

        popId();
    }

    /**
     * Draws one 95 px theme card with an active toggle and Primary and Secondary color rows.
     */
    public static void drawPalette(ColorPalette colorPalette, float top) {
        String key = withIdPrefix(colorPalette.getName());

        WidgetState themeWidgetState = context.getOrCreateState(key);

        pushId(colorPalette.getName());

        // Colors are seeded from the palette only when the state is first created. Later frames
        // keep the values returned by drawColorPicker instead of re-reading the palette.
        if (themeWidgetState.getCustomData() == null) {
            themeWidgetState.setCustomData(new ThemeWidgetData());

            ThemeWidgetData data = (ThemeWidgetData) themeWidgetState.getCustomData();

            data.primaryColor = colorPalette.getPrimaryColor();
            data.secondaryColor = colorPalette.getSecondaryColor();
        }

        ThemeWidgetData data = (ThemeWidgetData) themeWidgetState.getCustomData();

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
                
                Bounds bounds = getNextBounds(top, 95);

        // Only the 38 px header reacts to clicks, not the color rows below it.
        boolean clicked = containsPoint(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 38.0f), context.getMousePos()) && !context.isMouseHandled();

        if(clicked && context.wasMouseClicked(0))
            ThemeManager.getInstance().setThemeByClass(colorPalette.getClass());

        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(new Color(26, 26, 29, 122)))
                .setRounding(4.0f)
                .setBounds(bounds)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(new Color(30, 30, 33, 255)))
                .setRounding(4.0f)
                .outlineInside(1.0f)
                .setBounds(bounds)
                .build());

        renderer.drawText(TextState.builder()
                .setText(colorPalette.getName())
                .setPosition(new Vector2f(bounds.getX() + 12.0f, bounds.getY() + 19.0f - font.getFontHeight(12.0f) * 0.5f))
                .setColor(applyStackedAlpha(Color.white))
                .setSize(12.0f)
                .setFont(font)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .color(applyStackedAlpha(new Color(30, 30, 33, 255)))
                .setBounds(new Bounds(bounds.getX() + 1.0f, bounds.getY() + 38.0f, bounds.getWidth() - 2.0f, 1.0f))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        // The target is 1 when the active theme's name equals this palette's name ignoring case,
        // over 0.2 s linearly.
        data.hoverAnimation = AnimatedFloat.update(data.hoverAnimation, Animation.builder().setTo(ThemeManager.getTheme().getName().equalsIgnoreCase(colorPalette.getName()) ? 1.0f : 0.0f).setDuration(0.2f).setEase(Ease.LINEAR).build());

        float degradeWidth = 64.0f;

        // The gradient strip is 64 wide and centered on the top edge. With x 0 and width 300, it
        // starts at 118.
        renderer.drawRectangle(RectangleState.builder()
                .colorsHorizontal(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0.0f, 1 - data.hoverAnimation.getValue()), ColorUtils.lerpAlpha(ThemeManager.getTheme().getSecondaryColor(), 0.0f, 1 - data.hoverAnimation.getValue()))
                .setBounds(new Bounds(bounds.getX() + bounds.getWidth() * 0.5f - degradeWidth * 0.5f, bounds.getY(), degradeWidth, 2.0f))
                .setRounding(1.0f)
                .build());

        // The 24x14 track sits 12 px from the right and is centered on the header middle (19 - 7).
        float toggleX = bounds.getX() + bounds.getWidth() - 24.0f - 12.0f;
        float toggleY = bounds.getY() + 19.0f - 7.0f;

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(toggleX, toggleY, 24.0f, 14.0f))
                .setRounding(6.0f)
                .color(applyStackedAlpha(ColorUtils.lerpColor(new Color(36, 36, 39, 122), ThemeManager.getTheme().getPrimaryColor(), data.hoverAnimation.getValue())))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        // The knob starts 2 px inside the track, since 6 - 4 gives 2 vertically. It travels 24 -
        // 2*2 - 10 = 10 px, so at 1 it also sits 2 px from the right.
        toggleX += 2.0f;
        toggleY += 6.0f;
        toggleY -= 4.0f;
        toggleX += data.hoverAnimation.getValue() * 10.0f;

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(toggleX, toggleY, 10.0f, 10.0f))
                .setRounding(4.0f)
                .color(applyStackedAlpha(ColorUtils.lerpColor(new Color(82, 82, 85, 255), Color.white, data.hoverAnimation.getValue())))
                .setLevel(getZLevel(Level.BACKGROUND_2))
                .build());

        resetCursor(bounds.getX() + 12.0f, bounds.getY() + 38.0f + 6.0f + 6.0f);

        // editable is false only for a CustomColorPalette. Only in that case are the edited colors
        // written back to the palette.
        boolean editable = !(colorPalette instanceof CustomColorPalette);

        // Both rows get top minus two 12 px margins.
        data.primaryColor = drawColorPicker("Primary", data.primaryColor, top - 12.0f - 12.0f, editable);
        data.secondaryColor = drawColorPicker("Secondary", data.secondaryColor, top - 12.0f - 12.0f, editable);

        if(!editable) {
            CustomColorPalette customColorPalette = (CustomColorPalette) colorPalette;

            customColorPalette.setColor1(data.primaryColor);
            customColorPalette.setColor2(data.secondaryColor);
        }

        popId();
    }

    /**
     * Draws a setting's name followed by a 28 px row showing key.
     */
    public static void drawSettingSummary(Setting setting, float top, String key, String input) {
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        drawLabel(setting.getName(), 12.0f, Color.white);

        // The row is 28 tall, and the key text is centered on y + 14.
        Bounds bounds = getNextBounds(top, 28);

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28.0f))
                .color(applyStackedAlpha(new Color(30, 30, 33, 122)))
                .setRounding(4.0f)
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28.0f))
                .outlineInside(1.0f)
                .color(applyStackedAlpha(new Color(36, 36, 39, 122)))
                .setRounding(4.0f)
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        renderer.drawText(TextState.builder()
                .setText(key)
                .setPosition(new Vector2f(bounds.getX() + 10.0f, bounds.getY() + 14.0f - font.getFontHeight(12.0f) * 0.5f))
                .setFont(font)
                .setSize(12.0f)
                .setColor(applyStackedAlpha(Color.white))
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        // The whole row is the hit area. A click reported by wasMouseClicked(1) passes input
        // to pushScope.
        boolean textboxHovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();

        if(textboxHovered && context.isMouseDown(1)) {}

        boolean textboxClicked = textboxHovered && context.wasMouseClicked(1);

        if(textboxClicked)
            pushScope(input);
    }

    /**
     * Per-entry state kept as widget custom data across frames. Only ImmediateGui can construct
     * it.
     */
    static class ConfigurationWidgetState {
        public AnimatedFloat selectionAnimation;

        private ConfigurationWidgetState() {}
    }

    static class ThemeWidgetData {
        public AnimatedFloat hoverAnimation;
        public Color primaryColor;
        public Color secondaryColor;

        private ThemeWidgetData() {}
    }

    /**
     * Draws one selectable item row with an optional icon. A click passes key to
     * pushScope.
     */
    public static void drawItemPicker(Item item, float y, String key) {
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        // Rows are 28 high, and both background rectangles repeat that height explicitly.
        Bounds bounds = getNextBounds(y, 28f);

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28f))
                .color(applyStackedAlpha(new Color(30, 30, 33, 122)))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .setRounding(4f)
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28f))
                .outlineInside(1.0f)
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .color(applyStackedAlpha(new Color(36, 36, 39, 122)))
                .setRounding(4f)
                .build());

        if (item != null) {
            ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);
            // A 14x14 icon at +10, +7 sits vertically centred in the 28-high row: (28 - 14) / 2 =
            // 7.
            renderer.drawRectangleRaw(RectangleState.builder()
                    .setBounds(new Bounds(bounds.getX() + 10f, bounds.getY() + 7f, 14f, 14f))
                    .setLevel(Level.GAME_BLOCK_ATLAS_POPUP_1)
                    .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                    .color(Color.white)
                    .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                    .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                    .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                    .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                    .build());

            // The text starts 4 after the icon, at x + 10 + 14 + 4 = x + 28. It is centred on the
            // row's midline at 14 by subtracting half the font height at size 12.
            renderer.drawText(TextState.builder()
                    .setText(ItemNameUtils.displayName(item))
                    .setPosition(new Vector2f(bounds.getX() + 10f + 14f + 4f, bounds.getY() + 14f - font.getFontHeight(12.0f) * 0.5f))
                    .setFont(font)
                    .setSize(12.0f)
                    .setColor(applyStackedAlpha(Color.white))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build());
        } else {
            // Without an item there is no icon, so "None" starts where the icon would be.
            renderer.drawText(TextState.builder()
                    .setText("None")
                    .setPosition(new Vector2f(bounds.getX() + 10f, bounds.getY() + 14f - font.getFontHeight(12.0f) * 0.5f))
                    .setFont(font)
                    .setSize(12.0f)
                    .setColor(applyStackedAlpha(Color.white))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build());
        }

        // A hover needs the mouse inside the row and !context.isMouseHandled() to be true. A click
        // additionally needs wasMouseClicked(1).
        boolean hover = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
        if (hover && context.isMouseDown(1)) {
        }
        boolean click = hover && context.wasMouseClicked(1);
        if (click) {
            pushScope(key);
        }
    }

    /**
     * Fills itemEntries with every registered item, each with an icon from the item atlas.
     */
    public static void fillItemEntries() {
        // Appends without clearing, so a second call would duplicate every entry. The only call
        // here happens while the list is empty. The identifier and the display name are both the
        // item's display name.
        BuiltInRegistries.ITEM.stream().forEach(item ->
                itemEntries.add(new SelectionEntry<>(
                        item,
                        ItemNameUtils.displayName(item),
                        ItemNameUtils.displayName(item),
                        pos -> {
                            ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);
                            renderer.drawRectangleRaw(RectangleState.builder()
                                    .setBounds(new Bounds(pos.x, pos.y, 14f, 14f))
                                    .setLevel(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                    .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                                    .color(Color.white)
                                    .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                                    .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                                    .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                                    .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                                    .build());
                        }
                ))
        );
    }

    /**
     * Turns an underscore-separated name into words with the first letter upper case and the rest
     * lower case, separated by single spaces.
     */
    public static String formatEnumName(String string) {
        String[] splitted = string.split("_");
        StringBuilder finished = new StringBuilder();
        Arrays.stream(splitted).forEach(s -> finished.append(s.substring(0, 1).toUpperCase()).append(s.substring(1).toLowerCase()).append(" "));
        // Drops the trailing space appended after the last segment; for example "LEFT_CLICK" gives
        // "Left Click". Every segment must be non-empty: an empty input, a leading underscore or a
        // double underscore yields an empty segment, and substring(0, 1) throws on it. Trailing
        // underscores are discarded by split and are safe.
        return finished.toString().substring(0, finished.length() - 1);
    }

    /**
     * Draws an editor for every visible setting of owner at y and writes the edited values
     * straight back into the settings.
     */
    public static void drawModuleSettings(Class<?> owner, float y, Bounds parentBounds) {
        for (Setting setting : SettingsManager.getInstance().getSettings(owner)) {
            // Hidden settings, and settings whose group is hidden, are skipped before any key is
            // built or anything is drawn.
            if (!setting.getVisible().getAsBoolean()) continue;
            if (setting.getGroup() != null && !setting.getGroup().getVisible().getAsBoolean()) continue;

            String className = owner.getName();
            String settingName = setting.getName();
            // Key format: "edit_" + fully qualified owner class + "_" + setting name, for example
            // "edit_a.B_Range". Two settings of one owner with the same name share a key.
            String editKey = "edit_" + className + "_" + settingName;

            // The type checks are separate ifs rather than an else-if chain. A setting matching
            // several types gets each matching editor.
            if (setting instanceof BlockSetting cast) {

                // The block list is filled once, on the first BlockSetting, and shared by all
                // block settings. If it is still empty, the registry is read again on the next
                // call.
                if (blockEntries.isEmpty()) {
                    BuiltInRegistries.BLOCK.stream().forEach(block ->
                            blockEntries.add(new SelectionEntry<>(
                                    block,
                                    block.getName().getString(),
                                    block.getName().getString(),
                                    pos -> {
                                        ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(block);
                                        getRenderer().drawRectangleRaw(RectangleState.builder()
                                                .setBounds(new Bounds(pos.x, pos.y, 14f, 14f))
                                                .setLevel(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                                .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                                                .color(Color.white)
                                                .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                                                .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                                                .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                                                .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                                                .build());
                                    }
                            ))
                    );
                }
                // Paired with pushScissor(parentBounds) after the editor. Both calls are
                // guarded by the same parentBounds check, so they always run together. The same
                // pairing is used in every branch that calls them.
                if (parentBounds != null) renderer.popScissor();

                // In single-choice mode getValue() must be non-null here, because its name is read
                // directly.
                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : cast.getValue().getName().getString();
                drawSettingSummary(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    // The editor gets a copy of the current values. A null result means no change.
                    // Otherwise the existing list is cleared and refilled in place, so it stays
                    // the same list instance.
                    Set<Block> result = selectEntries(editKey, new HashSet<>(cast.getValues()), blockEntries);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    // A null result keeps the current value. A non-null one replaces the values
                    // with an immutable one-element list.
                    Block value = (Block) selectEntry(editKey, cast.getValue(), blockEntries);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.pushScissor(parentBounds);
            }


            if (setting instanceof EntityTypeSetting cast) {
                if (entityEntries.isEmpty()) {
                    BuiltInRegistries.ENTITY_TYPE.stream().forEach(entityType ->
                            entityEntries.add(new SelectionEntry<>(
                                    entityType,
                                    entityType.getDescription().getString(),
                                    entityType.getDescription().getString()
                            ))
                    );
                }
                if (parentBounds != null) renderer.popScissor();

                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : cast.getValue().getDescription().getString();
                drawSettingSummary(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<EntityType<?>> result = selectEntries(editKey, new HashSet<>(cast.getValues()), entityEntries);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    EntityType<?> value = (EntityType<?>) selectEntry(editKey, cast.getValue(), entityEntries);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.pushScissor(parentBounds);
            }

            if (setting instanceof ItemSetting cast) {
                if (itemEntries.isEmpty()) fillItemEntries();
                if (parentBounds != null) renderer.popScissor();

                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : ItemNameUtils.displayName(cast.getValue());
                drawSettingSummary(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<Item> result = selectEntries(editKey, new HashSet<>(cast.getValues()), itemEntries);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    Item value = (Item) selectEntry(editKey, cast.getValue(), itemEntries);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.pushScissor(parentBounds);
            }

            if (setting instanceof StatusEffectSetting cast) {
                if (effectEntries.isEmpty()) {
                    BuiltInRegistries.MOB_EFFECT.stream().forEach(mobEffect ->
                            effectEntries.add(new SelectionEntry<>(
                                    mobEffect,
                                    mobEffect.getDisplayName().getString(),
                                    mobEffect.getDisplayName().getString(),
                                    pos -> {
                                        TextureAtlasSprite atlasSprite = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.GUI).getSprite(BuiltInRegistries.MOB_EFFECT.getKey(mobEffect).withPrefix("mob_effect/"));
                                        int texId = TextureUtils.getTextureId(Minecraft.getInstance().getTextureManager().getTexture(atlasSprite.atlasLocation()));

                                        renderer.drawRectangleRaw(RectangleState.builder()
                                                .setBounds(new Bounds(pos.x, pos.y, 14f, 14f))
                                                .setLevel(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                                .setTexture(texId)
                                                .color(Color.white)
                                                .setUvTl(new Vector2f(atlasSprite.getU0(), 1 - atlasSprite.getV0()))
                                                .setUvTr(new Vector2f(atlasSprite.getU1(), 1 - atlasSprite.getV0()))
                                                .setUvBl(new Vector2f(atlasSprite.getU0(), 1 - atlasSprite.getV1()))
                                                .setUvBr(new Vector2f(atlasSprite.getU1(), 1 - atlasSprite.getV1()))
                                                .build());
                                    }
                            ))
                    );
                }
                if (parentBounds != null) renderer.popScissor();

                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : cast.getValue().getDisplayName().getString();
                drawSettingSummary(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<MobEffect> result = selectEntries(editKey, new HashSet<>(cast.getValues()), effectEntries);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    MobEffect value = (MobEffect) selectEntry(editKey, cast.getValue(), effectEntries);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.pushScissor(parentBounds);
            }

            if (setting instanceof NumberSetting cast) {
                double min = cast.getMin(), max = cast.getMax();
                // Passes the range as max + "#" + min, for example "10.0#0.0". It is closed by
                // popId once the slider has returned.
                pushId(max + "#" + min);

                float value = drawSlider(
                        setting.getName(),
                        (float) cast.getMin(), (float) cast.getMax(),
                        cast.getValue().floatValue(), y, cast.getInc(), cast.getUnit()
                );
                cast.setValue((float) value);
                popId();
            }

            if (setting instanceof ColorSetting cast) {
                if (parentBounds != null) renderer.popScissor();
                cast.setValue(getColor(cast.getName(), cast.getValue(), y));
                if (parentBounds != null) renderer.pushScissor(parentBounds);
            }
            if (setting instanceof StringSetting cast) {
                // Draws the setting name at size 12 in white before the text field.
                drawLabel(cast.getName(), 12, Color.white);
                cast.setValue(drawTextField(cast.getName(), cast.getValue(), y));
            }

            if (setting instanceof IntegerListSetting cast) {
                List<Integer> values = cast.getValues();
                values = hotbarSelection(setting.getName(), values, y);
                cast.setValues(values);
            }
            if (setting instanceof BooleanSetting cast) {
                cast.setValue(checkbox(setting.getName(), cast.getValue(), y));
            }
            if (setting instanceof EnumSetting<?> cast) {
                List<String> labels = new ArrayList<>();
                List<Enum<?>> enums = new ArrayList<>();
                for (Object possible : cast.getPossibleValues()) {
                    // Every possible value must be an Enum, or this cast throws
                    // ClassCastException.
                    Enum<?> enumValue = (Enum<?>) possible;
                    enums.add(enumValue);
                    labels.add(formatEnumName(enumValue.name()));
                }

                Set<Integer> selected = new HashSet<>();
                for (Object kept : cast.getValues()) {
                    // Indices refer to positions in getPossibleValues order. Stored values that
                    // are not among the possible values get -1 and are dropped from the selection.
                    int index = enums.indexOf((Enum<?>) kept);
                    if (index >= 0) selected.add(index);
                }

                // The last argument is the negation of the flag tested below.
                List<Integer> result = drawMultiSelect(setting.getName(), labels, selected, y, !cast.isMultiChoice());
                List<Enum<?>> picked = new ArrayList<>();
                for (int index : result) {
                    // Indices returned outside the range of enums are ignored.
                    if (index >= 0 && index < enums.size()) picked.add(enums.get(index));
                }

                // In multi-choice mode every picked value is stored, so an empty pick clears the
                // setting. In single-choice mode only the first pick is kept, and an empty pick
                // leaves the current value unchanged.
                if (cast.isMultiChoice()) {
                    cast.setValues((List) picked);
                } else if (!picked.isEmpty()) {
                    cast.setValues((List) List.of(picked.get(0)));
                }
            }
            if (setting instanceof PacketClassSetting cast) {
                if (classEntries.isEmpty()) {
                    // The options are keyed by enum constant name and carry the packet class as
                    // their value. They have no icon.
                    for (ClientPacketType value : ClientPacketType.values()) {
                        classEntries.add(new SelectionEntry<>(
                                value.getPacketClass(),
                                value.name(),
                                value.name()
                        ));
                    }
                }
                if (extraClassEntries.isEmpty()) {
                    for (PacketType value : PacketType.values()) {
                        extraClassEntries.add(new SelectionEntry<>(
                                value.getPacketClass(),
                                value.name(),
                                value.name()
                        ));
                    }
                }

                // 1 selects the client packets, 2 the other packets, anything else both
                int direction = ImmediateGuiSwitchMappings.packetDirections[cast.getType().ordinal()];
                List<SelectionEntry<Class<?>>> options;
                if (direction == 1) {
                    options = classEntries;
                } else if (direction == 2) {
                    options = extraClassEntries;
                } else {
                    // A new list is built on every call so that addAll never grows the shared
                    // classEntries. Directions 1 and 2 hand out the shared lists
                    // themselves.
                    options = new ArrayList<>(classEntries);
                    options.addAll(extraClassEntries);
                }

                if (parentBounds != null) renderer.popScissor();
                // Packet settings show the simple class name, or "None" when no value is set.
                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : (cast.getValue() != null ? cast.getValue().getSimpleName() : "None");
                drawSettingSummary(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<Class<?>> result = selectEntries(editKey, new HashSet<>(cast.getValues()), options);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    Class<?> value = (Class<?>) selectEntry(editKey, cast.getValue(), options);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.pushScissor(parentBounds);
            }
        }
    }

	private static AnimatedFloat flashAnimation;
	private static Object lastModule = null;
	private static long flashStartTime = -1;

	/**
	 * Data associated with each module widget for animation
	 */
	static class ModuleWidgetData {
		public AnimatedFloat enabledAnimation;
		public AnimatedFloat expandAnimation;
		public AnimatedFloat expandLabelAnimation;
		public boolean expanded = false;
		private static int[] decodedConstants;
		private static int[] decodedConstants2;

		static {
			int[] values = new int[1];
			ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAA==")).asIntBuffer().get(values);
			decodedConstants = values;
		}

		// constant table decoded from its Base64 form
		static {
			int[] constants = new int[1];
			ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAA==")).asIntBuffer().get(constants);
			decodedConstants2 = constants;
		}

		private ModuleWidgetData() {}
	}

	/**
	 * Render a module with all its components.
	 *
	 * @param module The module to render
	 * @param width Width of the module
	 * @param flash Whether to flash the module's outline
	 * @return The height used by this module
	 */
	public static float renderModule(dalrevio.Module module, float width, boolean flash) {
		final String id = withIdPrefix(module.getDescriptor().name());

		// Widget state is keyed by the module's name, so modules with equal names share expand and
		// switch animations.
		WidgetState state = context.getOrCreateState(id);

		// Update flash state
		if (flash && lastModule != module) {
			flashAnimation = null;
			lastModule = module;
			flashStartTime = -1;
		}

		if (state.getCustomData() == null) {
			state.setCustomData(new ModuleWidgetData());
		}

		ModuleWidgetData widgetData = (ModuleWidgetData) state.getCustomData();

		final float headerHeight = 38.0f;
		final float padding = 12.0f;
		final float borderThickness = 1.0f;

		Font moduleNameFont = FontService.getInstance().getFont(SuisseMediumFont.class);
		// The header row is reserved first so the settings group is laid out beneath it.
		Bounds headerBounds = getNextBounds(width, headerHeight);

		boolean isHovered = containsPoint(headerBounds, context.getMousePos()) && !context.isMouseHandled();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);
		boolean clickedRight = isHovered && context.wasMouseClicked(1);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		// Mouse button 0 toggles the module, and button 1 (see below) opens or closes its
		// settings.
		if (clicked) {
			module.toggle();
		}

		if (clickedRight) {
			widgetData.expanded = !widgetData.expanded;
		}

		float enabledTarget = module.isEnabled() ? 1.0f : 0.0f;
		widgetData.enabledAnimation = AnimatedFloat.update(
			widgetData.enabledAnimation,
			Animation.builder()
				.setTo(enabledTarget)
				.setDuration(0.2f)
				.setEase(Ease.LINEAR)
				.build()
		);

		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		float categoryTextX = getPaddedX(headerBounds.getX(), padding);
		float categoryTextY =
			getCenteredY(
				headerBounds.getY(),
				headerHeight,
				moduleNameFont.getFontHeight(12.0f)
			);

		// Draw header text category icon
		renderer.drawText(TextState.builder()
			.setPosition(new Vector2f(categoryTextX, categoryTextY))
			.setText(String.valueOf(IconFont.categoryGlyphs.get(module.getDescriptor().category())))
			.setColor(applyStackedAlpha(ThemeManager.getTheme().getPrimaryColor()))
			.setSize(12.0f)
			.setFont(FontService.getInstance().getFont(IconFont.class))
			.setLevel(getZLevel(Level.TEXT_2))
			.build()
		);

		// Draw header module name
		renderer.drawText(TextState.builder()
			.setPosition(new Vector2f(categoryTextX + 12.0f + 4.0f, categoryTextY))
			.setText(module.getDescriptor().name())
			.setColor(applyStackedAlpha(java.awt.Color.white))
			.setSize(12.0f)
			.setFont(moduleNameFont)
			.setLevel(getZLevel(Level.TEXT_1))
			.build()
		);

		// Draw switch
		float switchX = headerBounds.getX() + headerBounds.getWidth() - 24.0f - 12.0f;
		// 19 is half of the 38 px header and 7 is half of the 14 px track, so the track is
		// centered vertically.
		float switchY = headerBounds.getY() + 19f - 7f;

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(switchX, switchY, 24.0f, 14.0f))
			.setRounding(6.0f)
			.color(applyStackedAlpha(ColorUtils.lerpColor(
				new java.awt.Color(36, 36, 39, 122),
				ThemeManager.getTheme().getPrimaryColor(),
				widgetData.enabledAnimation.getValue())
			))
			.setLevel(getZLevel(Level.BACKGROUND_1))
			.build()
		);

		// Together with the next step this gives a net offset of +2, which centers the 10 px knob
		// in the 14 px track.
		switchY += 6f;

		// Draw switch toggle
		switchY -= 4f;
		// The knob sits 2 px inside the track and slides 10 px: 2 + 10 + 10 + 2 = 24, the track
		// width.
		switchX += 2.0f;
		switchX += widgetData.enabledAnimation.getValue() * 10.0f;

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(switchX, switchY, 10.0f, 10.0f))
			.setRounding(4.0f)
			.color(applyStackedAlpha(ColorUtils.lerpColor(
				new java.awt.Color(82, 82, 85, 255),
				java.awt.Color.white,
				widgetData.enabledAnimation.getValue())
			))
			.setLevel(getZLevel(Level.BACKGROUND_2))
			.build()
		);

		context.setSpacing(8f);
		pushId(module.getDescriptor().name());

		switchX = getPaddedX(headerBounds.getX(), padding);
		resetCursor(switchX, context.getCursorY());
		float settingsWidth = getAvailableWidth(width, padding, padding);

		getNextBounds(1.0f, -4.0f);

		// Get the stored height for this specific module
		float moduleHeight = ClickGuiScreen.itemHeights.getOrDefault(module, 0.0f);

		// Determine target height based on expanded state and stored height
		float targetHeight = widgetData.expanded ? moduleHeight : 0.0f;

		// Calculate actual height (animate using stored height)
		widgetData.expandAnimation = AnimatedFloat.update(
			widgetData.expandAnimation,
			Animation.builder()
				.setTo(targetHeight)
				.setDuration(0.25f)
				.setEase(Ease.SINE_OUT)
				.build()
		);

		float panelSettingsHeight = widgetData.expandAnimation.getValue();

		// Render settings if expanded, still animating, or if we don't have the height yet
		boolean isAnimating = Math.abs(panelSettingsHeight - targetHeight) > 0.1f;
		boolean hasStoredHeight = ClickGuiScreen.itemHeights.containsKey(module);
		// Settings are also drawn while no height has been stored for this module, even when
		// collapsed, so the first frame can measure them; the clip is only as tall as the animated
		// height.
		boolean shouldRenderSettings = widgetData.expanded || isAnimating || !hasStoredHeight;

		if (shouldRenderSettings) {
			float startCursorY = context.getCursorY();

			// Setup clipping for animation
			float clipY = headerBounds.getY() + headerHeight;
			Bounds clipBounds = new Bounds(headerBounds.getX(), clipY, width,
					panelSettingsHeight);

			// The clip and alpha pushes are nested and are popped in reverse order further down.
			renderer.pushScissor(clipBounds);
			pushAlpha((int)(255 * (panelSettingsHeight / (targetHeight > 0.1f ? targetHeight : 1f))));

			// Render module settings
			Keybind bind = Repository.getInstance().getBind(module);
			// Index 0 means Hold and 1 means Toggle. This must match the order of the option list,
			// and only the first selected index is used.
			int activation = drawMultiSelect("Activation", List.of("Hold", "Toggle"), Set.of(bind.getActivation() == KeybindActivation.HOLD ? 0 : 1),
					settingsWidth, true).getFirst();
			bind.setActivation(activation == 0 ? KeybindActivation.HOLD : KeybindActivation.TOGGLE);
			drawBindSetting("Bind", bind, settingsWidth);
			drawModuleSettings(module.getClass(), settingsWidth, clipBounds);
			getNextBounds(width, 6.0f);

			popAlpha();
			renderer.popScissor();
			// Calculate and store the actual rendered height for this module
			float renderedHeight = context.getCursorY() - startCursorY;
			// The measured height becomes the expand target on the next frame, so a change in
			// settings height shows up one frame late.
			ClickGuiScreen.itemHeights.put(module, renderedHeight);
		} else {
			// Module is collapsed - need to position cursor for next item in layout
			resetCursor(switchX, context.getCursorY() + moduleHeight);
		}

		popId();
		context.setSpacing(5f);
		// Returns the cursor to the module's left edge and leaves a 12 px gap before the next
		// module.
		resetCursor(headerBounds.getX(), context.getCursorY());
		getNextBounds(width, 12.0f);

		// The animated height is used here rather than the measured one, so the panel background
		// and border grow and shrink with the expand animation.
		float totalHeight = headerHeight + panelSettingsHeight;

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(headerBounds.getX(), headerBounds.getY(), width, totalHeight))
			.color(applyStackedAlpha(new java.awt.Color(30, 30, 33, 122)))
			.setLevel(getZLevel(Level.CLICKGUI_BASES))
			.setRounding(6.0f)
			.build()
		);

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(headerBounds.getX(), headerBounds.getY(), width, totalHeight))
			.outlineInside(borderThickness)
			.color(applyStackedAlpha(new java.awt.Color(50, 50, 55, 255)))
			.setLevel(getZLevel(Level.CLICKGUI_BASES))
			.setRounding(6.0f)
			.build()
		);

		float separatorY = headerBounds.getY() + headerHeight;

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(headerBounds.getX() + borderThickness, separatorY, width - borderThickness * 2, borderThickness))
			.color(applyStackedAlpha(new java.awt.Color(50, 50, 55,
					Math.clamp((int) ((widgetData.expandAnimation.getValue() / targetHeight) * 255f), 0, 255))))
			.setLevel(getZLevel(Level.CLICKGUI_BASES))
			.build()
		);

		if (flash) {
			if (flashStartTime == -1) {
				flashStartTime = System.currentTimeMillis();
			}

			var time = (System.currentTimeMillis() - flashStartTime) / 1000f;

			// The outline waits 0.5 s after the first flashed frame, then fades in and out over
			// the next 0.5 s.
			if (time >= 0.5f) {
				flashAnimation = AnimatedFloat.update(
					flashAnimation,
					Animation.builder()
						.setTo(1.0f)
						.setDuration(0.5F)
						.setEase(Ease.LINEAR)
						.build()
				);

				var val = flashAnimation.getValue();

				// This forms a triangle wave over the animation: 0 gives alpha 0, 0.5 gives 255,
				// and 1 gives 0 again, so the outline pulses once.
				var alpha = (int) (255 * (1 - Math.abs(1 - (2 * val))));

				renderer.drawRectangle(RectangleState.builder()
					.setBounds(new Bounds(headerBounds.getX(), headerBounds.getY(), width, totalHeight))
					.outlineInside(2f)
					.color(applyStackedAlpha(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), alpha)))
					.setLevel(getZLevel(Level.BACKGROUND_1))
					.setRounding(6.0f)
					.build());
			}
		}

		return totalHeight;
	}

	/**
	 * Draw a square icon button with the icon centered.
	 *
	 * @param icon Button icon
	 * @param size Button width and height
	 * @param iconSize Icon size
	 * @return true if button was clicked
	 */
	public static boolean drawIconButton(char icon, float size, float iconSize) {
		// Without a renderer or context the button reserves no layout space and never reports a
		// click.
		if (renderer == null || context == null) return false;

		// The id depends only on the icon, so two buttons with the same glyph share hover state
		// and animations, including those drawn by drawSmallIconButton.
		String id = withIdPrefix("IconButton##" + icon);
		WidgetState state = context.getOrCreateState(id);

		// Initialize custom data for animations
		if (state.getCustomData() == null) {
			state.setCustomData(new IconButtonWidgetData());
		}

		IconButtonWidgetData data = (IconButtonWidgetData) state.getCustomData();

		// Get layout position
		Bounds bounds = getNextBounds(size, size);

		// Handle input
		boolean isHovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		data.updateAnimations(state);

		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		var iconFont = FontService.getInstance().getFont(IconFont.class);

		FontWidthCache.getSingleCharWidth(iconFont, icon, iconSize);

		Vector2f pos = new Vector2f(bounds.getX(), bounds.getY());
		// Centers the icon in the square. For example, size 20 and iconSize 12 give an offset of
		// 10 - 6 = 4 on each axis.
		pos.add(size * 0.5f, size * 0.5f).sub(iconSize * 0.5f, iconSize * 0.5f);

		renderer.drawText(TextState.builder()
			.setText(String.valueOf(icon))
			.setPosition(pos)
			.setFont(iconFont)
			.setSize(iconSize)
			.setColor(applyStackedAlpha(data.getColor1()))
			.setLevel(getZLevel(Level.TEXT_2))
			.build()
		);

		return clicked;
	}

	/**
	 * Draw smaller icon button.
	 *
	 * @param icon Button icon
	 * @param width Button width and icon size
	 * @return true if button was clicked
	 */
	public static boolean drawSmallIconButton(char icon, float width) {
		if (renderer == null || context == null) return false;

		String id = withIdPrefix("IconButton##" + icon);
		WidgetState state = context.getOrCreateState(id);

		// Initialize custom data for animations
		if (state.getCustomData() == null) {
			state.setCustomData(new IconButtonWidgetData());
		}

		IconButtonWidgetData data = (IconButtonWidgetData) state.getCustomData();

		// Get layout position
		Bounds bounds = getNextBounds(width, width);

		// Handle input
		boolean isHovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		data.updateAnimations(state);

		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		// Render the icon at the top-left corner of the bounds
		var iconFont = FontService.getInstance().getFont(IconFont.class);

		FontWidthCache.getSingleCharWidth(iconFont, icon, width);

		Vector2f pos = new Vector2f(bounds.getX(), bounds.getY());

		renderer.drawText(TextState.builder()
			.setText(String.valueOf(icon))
			.setPosition(pos)
			.setFont(iconFont)
			.setSize(width)
			.setColor(applyStackedAlpha(data.getColor1()))
			.setLevel(getZLevel(Level.TEXT_2))
			.build()
		);

		return clicked;
	}

	/**
	 * Draw a button.
	 *
	 * @param text Button text
	 * @param width Button width
	 * @param height Button height
	 * @return true if button was clicked
	 */
	public static boolean drawButton(String text, float width, float height) {
		// The bounds are reserved before drawButton checks the renderer, so the layout advances
		// even when nothing is drawn.
		return drawButton(text, getNextBounds(width, height));
	}

	public static boolean drawButton(String text, Bounds bounds) {
		if (renderer == null || context == null) return false;

		// The widget id is built from the label, so two buttons with the same text share one state
		// and animate together.
		String id = withIdPrefix(text);
		WidgetState state = context.getOrCreateState(id);

		// Initialize custom data for animations
		if (state.getCustomData() == null) {
			state.setCustomData(new ButtonWidgetData());
		}

		ButtonWidgetData data = (ButtonWidgetData) state.getCustomData();

		// Handle input
		boolean isHovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		data.updateAnimations(state);

		// Register for hot/active state
		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		// Draw button background
		renderer.drawRectangle(RectangleState.builder()
			.setBounds(bounds)
			.colorsHorizontal(applyStackedAlpha(data.getColor1()), applyStackedAlpha(data.getColor2()))
			.setRounding(4.0f)
			.setLevel(getZLevel(Level.BACKGROUND_1))
			.build()
		);

		var textFont = FontService.getInstance().getFont(SuisseMediumFont.class);

		// Draw button text
		float textWidth = FontWidthCache.getWidth(textFont, text, 12.0f);
		float textX = bounds.getX() + bounds.getWidth() / 2 - textWidth / 2;
		float textY =
			bounds.getY() +
			bounds.getHeight() / 2 -
			textFont.getFontHeight(12.0f) / 2;

		renderer.drawText(TextState.builder()
			.setText(text)
			.setPosition(new Vector2f(textX, textY))
			.setFont(textFont)
			.setSize(12.0f)
			.setColor(applyStackedAlpha(ColorUtils.withAlpha(applyStackedAlpha(java.awt.Color.white), data.getClickAlpha())))
			.setLevel(getZLevel(Level.TEXT_1))
			.build()
		);

		return clicked;
	}

    public static List<Integer> drawMultiSelect(
        String label,
        List<String> values,
        Set<Integer> defaultValues,
        float width,
        boolean singleSelect
    ) {
        // With no renderer or context the fallback ignores defaultValues: single-select reports
        // index 0 and multi-select reports nothing.
        if (renderer == null || context == null) {
            if (singleSelect) {
                return List.of(0);
            } else {
                return List.of();
            }
        }

        String id = withIdPrefix(label, "selection");
        WidgetState state = context.getOrCreateState(id);

        // Data is built only the first time this id is seen. Later calls with other values or
        // defaults under the same label do not rebuild it.
        if (state.getCustomData() == null) {
            var data = new MultiSelectWidgetData(values, defaultValues);
            state.setCustomData(data);
        }

        var data = (MultiSelectWidgetData) state.getCustomData();

        data.updateAnimation();

        var font = FontService.getInstance().getFont(SuisseMediumFont.class);
        var textHeight = font.getFontHeight(12);
        // The open list is 18 per row plus 8 of padding on each side, scaled by the open
        // animation. For example, 5 values give 5 * 18 + 16 = 106 when fully open and 0 when
        // closed.
        var dropdownHeight = (values.size() * 18 + 8 + 8) * data.openAnimation.getValue();

        // The 46 covers the label line and the 28-high header box, so the widget grows only by the
        // animated list height.
        var bounds = getNextBounds(width, 46f + dropdownHeight);

        var hovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
        var pressed = hovered && context.isMouseDown(0);

        // && binds tighter than ||, so this toggles on a right click, or while button 1 is held
        // and this state is active.
        if (hovered && context.wasMouseClicked(1) || hovered && context.isMouseDown(1) && state.isPressed()) {
            data.open = !data.open;
        }

        float textX = bounds.getX();
        float textY = bounds.getY();
        var text = TextState.builder()
                .setText(label)
                .setPosition(new Vector2f(textX, textY))
                .setFont(font)
                .setSize((float) 12)
                .setColor(applyStackedAlpha(textColor))
                .setLevel(getZLevel(Level.TEXT_1))
                .build();

        renderer.drawText(text);

        if (!singleSelect) {
            // The counter is placed using a one-digit placeholder for the selected count
            float counterX = bounds.getX() + bounds.getWidth() - FontWidthCache.getWidth(font, "0 / " + values.size(), (float) 12) - 1.75f;

            var selectedLabel = data.selectedIndices.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey).count();

            var selectedText = TextState.builder()
                    .setText(String.valueOf(selectedLabel))
                    .setPosition(new Vector2f(counterX, textY))
                    .setFont(font)
                    .setSize((float) 12)
                    .setColor(applyStackedAlpha(textColor))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build();

            renderer.drawText(selectedText);

            // The separator is drawn at size 10, so it is shifted down 2 to line up with the
            // size-12 digits around it.
            var separatorText = TextState.builder()
                    .setText(" / ")
                    .setPosition(new Vector2f(
                            counterX + FontWidthCache.getWidth(font, "0", (float) 12) + 1,
                            textY + 2
                    ))
                    .setFont(font)
                    .setSize((float) 10)
                    .setColor(applyStackedAlpha(new Color(172, 172, 175)))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build();

            renderer.drawText(separatorText);

            // The fixed 8 stands in for the width of the separator, so the total sits just after
            // it.
            var maxText = TextState.builder()
                    .setText(values.size() + "")
                    .setPosition(new Vector2f(
                            counterX + FontWidthCache.getWidth(font, "0", (float) 12) + 2 + 8,
                            textY
                    ))
                    .setFont(font)
                    .setSize((float) 12)
                    .setColor(applyStackedAlpha(textColor))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build();

            renderer.drawText(maxText);
        }

        var dummyRectangle = RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY() + textHeight + 4, bounds.getWidth(), 28 + dropdownHeight))
                .color(applyStackedAlpha(new Color(30, 30, 33, 122)))
                .setRounding(4)
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build();

        renderer.drawRectangle(dummyRectangle);

        dummyRectangle = RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY() + textHeight + 4, bounds.getWidth(), 28 + dropdownHeight))
                .outlineInside(1)
                .color(applyStackedAlpha(new Color(36, 36, 39, 122)))
                .setRounding(4)
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build();

        renderer.drawRectangle(dummyRectangle);

        // The 10 left padding and the 12 reserved for the arrow are taken off, so the summary
        // cannot run under the arrow.
        var indicatorText = data.getSelectionSummary(bounds.getWidth() - 10 - 12);

        var indicatorTextState = TextState.builder()
                .setText(indicatorText)
                .setPosition(new Vector2f(
                        bounds.getX() + 10,
                        bounds.getY() + textHeight + 4 + 14 - textHeight * 0.5f
                ))
                .setFont(font)
                .setSize((float) 12)
                .setColor(applyStackedAlpha(Color.white))
                .setLevel(getZLevel(Level.TEXT_1))
                .build();

        renderer.drawText(indicatorTextState);

        var arrowPosition = new Vector2f(
                bounds.getX() + bounds.getWidth() - 12 - 10,
                bounds.getY() + textHeight + 4 + 14 - textHeight * 0.5f
        );

        // Rotate the arrow around its centre
        renderer.getMatrixStack().push(new Matrix4f().translate(arrowPosition.x + 12 / 2f, arrowPosition.y + 12 / 2f, 0));
        // The arrow turns from 0 to 180 degrees as the open animation goes from 0 to 1.
        renderer.getMatrixStack().push(new Matrix4f().rotateZ((float) Math.toRadians(data.openAnimation.getValue() * 180)));
        renderer.getMatrixStack().push(new Matrix4f().translate(-(arrowPosition.x + 12 / 2f), -(arrowPosition.y + 12 / 2f), 0));

        var arrow = TextState.builder()
                .setText("2")
                .setPosition(arrowPosition)
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .setSize((float) 12)
                .setColor(applyStackedAlpha(ThemeManager.getTheme().getPrimaryColor()))
                .setLevel(getZLevel(Level.TEXT_2))
                .build();

        renderer.drawText(arrow);

        // The three pops balance the three multiply calls above. Adding or removing a transform
        // needs a matching change here, or later widgets inherit the rotation.
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();

        var delimeterRectangle = RectangleState.builder()
                .setBounds(new Bounds(bounds.getX() + 1, bounds.getY() + textHeight + 4 + 28, bounds.getWidth() - 2, 1))
                .color(applyStackedAlpha(new Color(36, 36, 39, MathUtils.lerpInt(0, 122, data.openAnimation.getValue()))))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build();

        renderer.drawRectangle(delimeterRectangle);

        // The first row starts below the label gap (textHeight + 4), the 28-high header and 10 of
        // padding.
        float optionY = bounds.getY() + textHeight + 4 + 28 + 10;

        var clipperRectangle = new Bounds(bounds.getX(), optionY, bounds.getWidth(), dropdownHeight);

        // The clip is only as tall as the animated list, so rows past it stay hidden while the
        // list opens or closes. The clip is released by popClip after the loop.
        renderer.pushScissor(clipperRectangle);

        for (int i = 0; i < values.size(); i++) {
            float optionX = bounds.getX() + 4;

            var optionColor = applyStackedAlpha(Color.white);

            float rowWidth = width;
            float rowHeight = font.getFontHeight(10) + 6;

            // The hit box spans the full widget width but is only fontHeight(10) + 6 tall, while
            // rows are spaced 18 apart.
            var optionHovered = containsPoint(new Bounds(bounds.getX(), optionY, rowWidth, rowHeight), context.getMousePos()) && !context.isMouseHandled();
            var optionPressed = optionHovered && context.isMouseDown(0);
            var optionClicked = (optionHovered && context.wasMouseClicked(0)) || (optionHovered && context.isMouseDown(0) && state.isPressed());

            // Clicks count only while the list is open, even though rows are still drawn during
            // the closing animation.
            if (optionClicked && data.open) {
                if (!singleSelect) {
                    // Every index needs an entry in selectedIndices; a missing one makes the
                    // Boolean unboxing throw NullPointerException.
                    data.selectedIndices.put(i, !data.selectedIndices.get(i));
                } else {
                    // Single-select clears every other row. Clicking the row that is already
                    // selected keeps it selected.
                    for (int index = 0; index < values.size(); index++) {
                        data.selectedIndices.put(index, index == i);
                    }
                }
            }

            // This staggers the rows. When opening, row i gets i * 0.1 seconds; when closing, the
            // order is reversed with (size - i) * 0.1. With 4 rows, opening runs from 0 s for row
            // 0 to 0.3 s for row 3, and closing from 0.4 s for row 0 to 0.1 s for row 3.
            data.rowVisibilityAnimations.put(i, AnimatedFloat.update(data.rowVisibilityAnimations.get(i), Animation.builder()
                    .setDuration(data.open ? (float) i * 0.1f : (float) (values.size() - i) * 0.1f)
                    .setEase(Ease.LINEAR)
                    .setTo(data.open ? 0f : 1f)
                    .build()));

            data.selectionAnimations.put(i, AnimatedFloat.update(data.selectionAnimations.get(i), Animation.builder()
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .setTo(data.selectedIndices.get(i) ? 1f : 0f)
                    .build()));

            // The row alpha is 255 at a visibility value of 0 and 0 at 1. For example, 0.25 gives
            // an alpha of about 191.
            var text1 = TextState.builder()
                    .setText(values.get(i))
                    .setPosition(new Vector2f(bounds.getX() + 10, optionY))
                    .setFont(font)
                    .setSize((float) 12)
                    .setColor(applyStackedAlpha(ColorUtils.withAlpha(optionColor, MathUtils.lerpInt(255, 0, Math.clamp(data.rowVisibilityAnimations.get(i).getValue(), 0f, 1f)))))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build();

            renderer.drawText(text1);

            float selectedCheckboxWidth = 12;
            float selectedCheckboxHeight = 12;

            var selectedCheckbox = new Bounds(
                    bounds.getX() + width - selectedCheckboxWidth - 10,
                    optionY,
                    selectedCheckboxWidth,
                    selectedCheckboxHeight
            );

            // The box colour moves from dark grey to the theme's primary colour as the selection
            // animation goes from 0 to 1.
            var selectedCheckboxColor = ColorUtils.lerpColor(
                    applyStackedAlpha(new Color(36, 36, 39, 122)),
                    ThemeManager.getTheme().getPrimaryColor(),
                    data.selectionAnimations.get(i).getValue()
            );

            var selectedCheckboxBackground = RectangleState.builder()
                    .setBounds(selectedCheckbox)
                    .color(applyStackedAlpha(selectedCheckboxColor))
                    .setRounding(4)
                    .setLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRectangle(selectedCheckboxBackground);

            var selectedCheckboxForeground = RectangleState.builder()
                    .setBounds(selectedCheckbox)
                    .color(applyStackedAlpha(selectedCheckboxColor))
                    .setRounding(4)
                    .setLevel(getZLevel(Level.BACKGROUND_2))
                    .build();

            renderer.drawRectangle(selectedCheckboxForeground);

            // The outline fades out as the row becomes selected, with alpha 255 - value * 255
            // clamped to 0..255.
            var selectedCheckboxOutline = RectangleState.builder()
                    .setBounds(selectedCheckbox)
                    .color(applyStackedAlpha(new Color(48, 48, 51, (int) Math.clamp((255 - data.selectionAnimations.get(i).getValue() * 255), 0, 255))))
                    .outlineInside(1)
                    .setRounding(4)
                    .setLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRectangle(selectedCheckboxOutline);

            float iconSize = 8;

            var checkboxContentPosition = new Vector2f(
                    selectedCheckbox.getX() + selectedCheckboxWidth / 2f - iconSize / 2,
                    selectedCheckbox.getY() + selectedCheckboxHeight / 2f - iconSize / 2
            );

            // Rotate the check mark around its centre
            renderer.getMatrixStack().push(new Matrix4f().translate(checkboxContentPosition.x + iconSize / 2, checkboxContentPosition.y + iconSize / 2, 0));
            // The check mark swings from -180 to 0 degrees while the row becomes selected.
            renderer.getMatrixStack().push(new Matrix4f().rotateZ((float) Math.toRadians(MathUtils.lerpInt(-180, 0, data.selectionAnimations.get(i).getValue()))));
            renderer.getMatrixStack().push(new Matrix4f().translate(-(checkboxContentPosition.x + iconSize / 2), -(checkboxContentPosition.y + iconSize / 2), 0));

            // Alpha scales with the selection value, so the mark is invisible when unselected and
            // opaque when selected.
            var checkboxText = TextState.builder()
                    .setText("q")
                    .setPosition(checkboxContentPosition)
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setSize(iconSize)
                    .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(applyStackedAlpha(Color.white), 0, 1f - data.selectionAnimations.get(i).getValue())))
                    .setLevel(getZLevel(Level.TEXT_2))
                    .build();

            renderer.drawText(checkboxText);

            // These pops balance the three transforms pushed for this row's check mark. They must
            // stay inside the loop, one set per row.
            renderer.getMatrixStack().pop();
            renderer.getMatrixStack().pop();
            renderer.getMatrixStack().pop();

            // This 18 must match the per-row 18 in dropdownHeight, or the clip and the rows drift
            // apart.
            optionY += 18;
        }

        renderer.popScissor();

        // Returns the indices flagged true as an unmodifiable list, in the map's iteration order.
        return data.selectedIndices.entrySet().stream()
                .filter(Map.Entry::getValue)
                .map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableList());
    }

    public static void drawLabel(String text, float fontSize, Color color) {
        if (renderer == null || context == null) {
            return;
        }

        var font = FontService.getInstance().getFont(SuisseMediumFont.class);

        float width = FontWidthCache.getWidth(font, text, fontSize);
        float height = font.getFontHeight(fontSize);

        // The label reserves exactly its measured text width and font height.
        var bounds = getNextBounds(width, height);

        var textState = TextState.builder()
                .setText(text)
                .setPosition(new Vector2f(bounds.getX(), bounds.getY()))
                .setFont(font)
                .setSize(fontSize)
                .setColor(applyStackedAlpha(color))
                .setLevel(getZLevel(Level.TEXT_1))
                .build();

        renderer.drawText(textState);
    }

    public static void drawCategory(Category category, ClickGuiCategoryState state) {
        if (renderer == null || context == null) {
            return;
        }

        var id = withIdPrefix(category.getName());
        var widgetState = context.getOrCreateState(id);

        String name = category.getName();

        // The sidebar entry grows from 36 to 192 wide as the expand animation runs.
        float width = (float) MathUtils.lerpInt(36, 192, state.selectionAnimation.getValue());
        float height = 34;

        var bounds = getNextBounds(width, height);

        var hovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
        var pressed = hovered && context.isMouseDown(0);
        var clicked = hovered && context.wasMouseClicked(0);

        widgetState.setHovered(hovered);
        widgetState.setPressed(pressed);

        if (hovered) {
            context.setHotWidget(id);
        }
        if (pressed) {
            context.setActiveWidget(id);
        }

        if (clicked) {
            state.selectCategory(category);
        }

        if (state.getCurrentCategory() == category) {
            // A NaN value is dropped so the animation restarts from scratch instead of carrying
            // NaN into the highlight position.
            if (state.indicatorAnimation != null && Float.isNaN(state.indicatorAnimation.getValue())) {
                state.indicatorAnimation = null;
            }

            // The highlight eases towards this entry's y over 0.15 s. It is drawn at the animated
            // y rather than at bounds.getY(), so it slides between categories.
            state.indicatorAnimation = AnimatedFloat.update(state.indicatorAnimation, Animation.builder()
                    .setTo(bounds.getY())
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .build());

            var background = RectangleState.builder()
                    .setBounds(new Bounds(bounds.getX(), state.indicatorAnimation.getValue(), bounds.getWidth(), bounds.getHeight()))
                    .setRounding(6)
                    .color(applyStackedAlpha(new Color(30, 30, 33, 122)))
                    .setLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRectangle(background);

            var outline = RectangleState.builder()
                    .setBounds(new Bounds(bounds.getX(), state.indicatorAnimation.getValue(), bounds.getWidth(), bounds.getHeight()))
                    .setRounding(6)
                    .outlineInside(1)
                    .color(applyStackedAlpha(new Color(50, 50, 55, 122)))
                    .setLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRectangle(outline);

            float expandContentSize = 12;

            var expandContent = TextState.builder()
                    .setText("t")
                    .setPosition(new Vector2f(
                            bounds.getX() + bounds.getWidth() - 12 - expandContentSize,
                            state.indicatorAnimation.getValue() + 6 + expandContentSize / 2 - 1
                    ))
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setSize(expandContentSize)
                    .setColor(applyStackedAlpha(new Color(102, 102, 105, (int) (state.selectionAnimation.getValue() * 255))))
                    .setLevel(getZLevel(Level.TEXT_2))
                    .build();

            renderer.drawText(expandContent);
        }

        // getOrDefault with null lets the first frame for a category start a new animation.
        state.categoryAnimations.put(category, AnimatedFloat.update(state.categoryAnimations.getOrDefault(category, null), Animation.builder()
                .setTo(state.getCurrentCategory() == category ? 1f : 0f)
                .setDuration(0.25f)
                .setEase(Ease.SINE_OUT)
                .build()));

        float alpha = state.categoryAnimations.get(category).getValue();

        var font = FontService.getInstance().getFont(SuisseMediumFont.class);
        float iconFontSize = 12;

        float iconX = bounds.getX() + 12;
        float textX = bounds.getX() + 12 + (18f);
        // The text is centred in the 34-high entry: 17 minus half the font height.
        float textY = bounds.getY() + bounds.getHeight() / 2 - font.getFontHeight(12) / 2;

        var icon = TextState.builder()
                .setText(String.valueOf(IconFont.categoryGlyphs.get(category)))
                .setPosition(new Vector2f(iconX, textY))
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .setSize(iconFontSize)
                .setColor(applyStackedAlpha(ColorUtils.lerpColor(
                        ThemeManager.getTheme().getPrimaryColor(),
                        applyStackedAlpha(new Color(172, 172, 175)),
                        1f - alpha
                )))
                .setLevel(getZLevel(Level.TEXT_2))
                .build();
        renderer.drawText(icon);

        // The name is tinted by selection and faded out as the sidebar collapses, so only the icon
        // shows at width 36.
        var text = TextState.builder()
                .setText(name)
                .setPosition(new Vector2f(textX, textY))
                .setFont(font)
                .setSize((float) 12)
                .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(
                        ColorUtils.lerpColor(
                                applyStackedAlpha(Color.white),
                                applyStackedAlpha(new Color(172, 172, 175)),
                                1f - alpha
                        ),
                        0,
                        1f - state.selectionAnimation.getValue()
                )))
                .setLevel(getZLevel(Level.TEXT_1))
                .build();
        renderer.drawText(text);
    }

    /**
     * This overload passes null for the parameter between step and suffix.
     */
    public static float drawSlider(String label, float value, float min, float max, float width, double step,
            String suffix) {
        return slider(label, value, min, max, width, step, null, suffix);
    }

    /**
     * This overload passes null for both that parameter and the suffix.
     */
    public static float drawSlider(String label, float value, float min, float max, float width, double step) {
        return slider(label, value, min, max, width, step, null, null);
    }

    static class SliderWidgetData {
        @Getter
        @Setter
        private float current;
        private AnimatedFloat progressAnimation;

        /**
         * Takes the value only once, when the widget's state is first created. After that the
         * stored current is the source of truth.
         */
        public SliderWidgetData(float initial) {
            this.current = initial;
        }

        public void animateProgress(float progress) {
            this.progressAnimation = AnimatedFloat.update(progressAnimation,
                Animation.builder()
                    .setTo(progress)
                    .setDuration(0.1f)
                    .setEase(Ease.SINE_OUT)
                    .build()
            );
        }

        /**
         * progressAnimation stays null until animateProgress has run, so slider must animate
         * before reading progress.
         */
        public float getProgress() {
            return progressAnimation.getValue();
        }
    }

    /**
     * decimalPlace is a step size, not a digit count: values snap to multiples of it. Returns the
     * stored value. The current argument only seeds the first frame.
     */
    public static float slider(String label, float min, float max, float current, float width, double decimalPlace,
                               String key, String suffix) {
        if (renderer == null) return current;
        if (context == null) return current;

        // Without a key, the id comes from the label, so two sliders with the same label share one
        // state.
        if (key == null) {
            key = withIdPrefix(label);
        }

        WidgetState state = context.getOrCreateState(key);

        // Created once per key, so later changes to the current argument are ignored.
        if (state.getCustomData() == null) {
            state.setCustomData(new SliderWidgetData(current));
        }

        // Reserves a 22-high row: label and value on top, track below.
        Bounds lBounds = getNextBounds(width, 22);

        SliderWidgetData data = (SliderWidgetData) state.getCustomData();

        float value = data.getCurrent();
        // Requires max > min. With max == min this divides by zero and yields NaN or infinity.
        // Example: min 0, max 10, value 2.5 gives 0.25.
        float progress = (value - min) / (max - min);
        // Must come before getProgress below, which reads the animation this creates.
        data.animateProgress(progress);

        // draw the label and the value
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        float fontSize = 12;
        float textY = lBounds.getY();

        renderer.drawText(TextState.builder()
            .setText(label)
            .setPosition(new Vector2f(lBounds.getX(), textY))
            .setFont(font)
            .setSize(fontSize)
            .setColor(applyStackedAlpha(Color.white))
            .setLevel(getZLevel(Level.TEXT_1))
            .build());

        if (suffix != null) {
            String progressText = NumberFormatter.getTextValue(value, decimalPlace);

            // Right-aligns value plus suffix, with a 2-px gap between them. Example: x 10, width
            // 200, value 20 wide, suffix 8 wide gives 180, and the suffix then ends at 210.
            float progressX = lBounds.getX()
                + width
                - FontWidthCache.getWidth(font, progressText, fontSize)
                - 2
                - FontWidthCache.getWidth(font, suffix, fontSize - 2);

            // draw the numeric value
            renderer.drawText(TextState.builder()
                .setText(progressText)
                .setPosition(new Vector2f(progressX, textY))
                .setFont(font)
                .setSize(fontSize)
                .setColor(applyStackedAlpha(Color.white))
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

            // Steps past the value text and the same 2-px gap, so the suffix lands where the width
            // sum above reserved it.
            progressX += FontWidthCache.getWidth(font, progressText, fontSize) + 2;

            // draw the suffix
            renderer.drawText(TextState.builder()
                .setText(suffix)
                .setPosition(new Vector2f(progressX, textY + 1))
                .setFont(font)
                .setSize(fontSize - 2)
                .setColor(applyStackedAlpha(new Color(172, 172, 175, 255)))
                .setLevel(getZLevel(Level.TEXT_1))
                .build());
        } else {
            String progressText = NumberFormatter.getTextValue(value, decimalPlace);

            // draw the text at the position
            renderer.drawText(TextState.builder()
                .setText(progressText)
                .setPosition(new Vector2f(lBounds.getX() + width - FontWidthCache.getWidth(font, progressText, 12), textY))
                .setFont(font)
                .setSize(fontSize)
                .setColor(applyStackedAlpha(Color.white))
                .setLevel(getZLevel(Level.TEXT_1))
                .build());
        }

        // hit boxes
        float hitboxCircleWidth = 6;

        // The knob only travels width - 6, so the 6-wide knob stays inside the track. At progress
        // 1 it sits at x + width - 6.
        float hitboxCircleCenterX = lBounds.getX() + (data.getProgress() * (lBounds.getWidth() - hitboxCircleWidth));

        // The track sits 4 px below the label text and is 4 high.
        Bounds sliderBounds = new Bounds(
            lBounds.getX(),
            lBounds.getY() + font.getFontHeight(fontSize) + 4,
            lBounds.getWidth(),
            4
        );

        // The +1 keeps a 1-px fill visible at progress 0.
        Bounds currentBounds = new Bounds(
            lBounds.getX(),
            lBounds.getY() + font.getFontHeight(fontSize) + 4,
            (data.getProgress() * lBounds.getWidth()) + 1,
            4
        );

        Bounds circleBounds = new Bounds(
            hitboxCircleCenterX,
            sliderBounds.getY() - 1,
            6,
            6
        );

        // Sized 8 and shifted by 1, so it leaves a 1-px ring around the 6x6 knob.
        Bounds circleOutlineBounds = new Bounds(
            hitboxCircleCenterX - 1,
            sliderBounds.getY() - 1 - 1,
            8,
            8
        );

        // interaction
        boolean isBoxHovered = (containsPoint(sliderBounds.expand(0, 2), context.getMousePos())
            || (state.isDragging() && containsPoint(lBounds, context.getMousePos()))) && !context.isMouseHandled();
        boolean isLeftMouseDown = isBoxHovered && context.isMouseDown(0);

        if (isLeftMouseDown && !state.isDragging()) {
            // A drag starts only if no id containing "_slider" is active, so one slider cannot
            // steal another's drag.
            if (context.getActiveWidget() == null || !context.getActiveWidget().contains("_slider")) {
                state.setDragging(true);
                context.setActiveWidget(key + "_slider");
                state.setDragStartX(context.getMousePos().x);
                state.setDragStartValue(value);
                context.setActiveWidget(key);
            }
        }

        if (state.isDragging() && context.isMouseDown(0)) {
            // Re-marked with the "_slider" suffix on every frame of the drag, so the guard above
            // blocks other sliders while this one is held.
            context.setActiveWidget(key + "_slider");

            float mouseX = context.getMousePos().x;
            float sliderStart = lBounds.getX();
            // Uses the same width - 6 span as the knob position, so the knob follows the cursor.
            // Example: x 10, width 200 gives end 204, and mouse 107 gives ratio 0.5.
            float sliderEnd = lBounds.getX() + lBounds.getWidth() - hitboxCircleWidth;


            float ratio = (mouseX - sliderStart) / (sliderEnd - sliderStart);
            ratio = Math.max(0.0f, Math.min(1.0f, ratio));

            float newValue = min + (ratio * (max - min));

            // Snaps to the step. Example: step 0.5 turns 3.3 into round(6.6) * 0.5 = 3.5.
            newValue = (float) (Math.round(newValue / decimalPlace) * decimalPlace);
            // Needed because snapping can overshoot. Example: max 10, step 4 gives 10 / 4 = 2.5,
            // which rounds to 3, giving 12, which is clamped back to 10.
            newValue = Math.max(min, Math.min(max, newValue));

            value = newValue;
            data.setCurrent(value);
        }

        // Runs in every slider call when this check fails, clearing the active widget whichever
        // widget set it.
        if (!context.isMouseDown(0)) {
            state.setDragging(false);
            context.setActiveWidget(null);
        }

        // draw the track and the filled part
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(sliderBounds)
            .color(applyStackedAlpha(new Color(30, 30, 33, 122)))
            .setRounding(1.75f)
            .setLevel(getZLevel(Level.BACKGROUND_1))
            .build());
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(currentBounds)
            .color(applyStackedAlpha(ThemeManager.getTheme().getPrimaryColor()))
            .setRounding(1.75f)
            .setLevel(getZLevel(Level.BACKGROUND_1))
            .build());

        // outline
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(circleOutlineBounds)
            .color(applyStackedAlpha(ThemeManager.getTheme().getPrimaryColor()))
            .setRounding(3.5f)
            .setLevel(getZLevel(Level.BACKGROUND_3))
            .build());

        // inside
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(circleBounds)
            .color(applyStackedAlpha(Color.white))
            .setRounding(3.0f)
            .setLevel(getZLevel(Level.BACKGROUND_3))
            .build());

        // Returns the stored value, which after the first frame can differ from the current
        // argument.
        return value;
    }

    static class CheckboxWidgetData {
        private boolean checked;
        private AnimatedFloat checkAnimation;

        public CheckboxWidgetData(boolean initialValue) {
            this.checked = initialValue;
        }

        public void updateAnimation() {
            this.checkAnimation = AnimatedFloat.update(checkAnimation,
                Animation.builder()
                    .setTo(checked ? 1.0f : 0.0f)
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .build()
            );
        }

        /**
         * Null until updateAnimation has run. checkbox calls updateAnimation first.
         */
        public float getAnimValue() {
            return checkAnimation.getValue();
        }
    }

    public static boolean checkbox(String label, boolean initial) {
        // Uses a default row width of 319.
        return checkbox(label, initial, 319);
    }

    public static boolean checkbox(String label, boolean initial, float width) {
        if (renderer == null) return initial;
        if (context == null) return initial;

        // The id comes from the label only, so checkboxes with equal labels share state.
        String key = withIdPrefix(label);
        WidgetState state = context.getOrCreateState(key);

        if (state.getCustomData() == null) {
            state.setCustomData(new CheckboxWidgetData(initial));
        }

        CheckboxWidgetData data = (CheckboxWidgetData) state.getCustomData();
        // initial only seeds the first frame. Afterwards the toggled value lives in data.
        boolean checked = data.checked;
        float checkboxWidth = 12;

        Bounds bounds = getNextBounds(width, checkboxWidth);

        boolean isHovered = containsPoint(bounds, context.getMousePos()) && !context.isMouseHandled();
        boolean isClicked = (isHovered && context.wasMouseClicked(0)) ||
            (isHovered && context.isMouseDown(0) && state.isPressed());

        // toggle state on click
        if (isClicked) {
            checked = !checked;
            data.checked = checked;
        }

        // Must run before any getAnimValue call below.
        data.updateAnimation();

        // background
        Color backgroundColor = ColorUtils.lerpColor(applyStackedAlpha(new Color(36, 36, 39, 122)), ThemeManager.getTheme().getPrimaryColor(), data.getAnimValue());

        // The square is right-aligned in the row, and the label takes the left side.
        Bounds squareBounds = new Bounds(
            bounds.getX() + width - checkboxWidth,
            bounds.getY(),
            checkboxWidth,
            checkboxWidth
        );

        // Background and outline both fill squareBounds. The outline's alpha is 255 - anim * 255,
        // so it fades as the box fills: anim 0.5 gives 127.
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(squareBounds)
            .color(applyStackedAlpha(backgroundColor))
            .setRounding(4)
            .setLevel(getZLevel(Level.BACKGROUND_2))
            .build());

        // outline
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(squareBounds)
            .color(applyStackedAlpha(new Color(48, 48, 51, (int) Math.clamp(255 - data.getAnimValue() * 255, 0, 255))))
            .outlineInside(1)
            .setRounding(4)
            .setLevel(getZLevel(Level.BACKGROUND_2))
            .build());

        // draw the checkbox mark, rotated around its center
        float texSize = 8;
        Vector2f texPos = new Vector2f(
            squareBounds.getX() + (checkboxWidth / 2) - (texSize / 2),
            squareBounds.getY() + (checkboxWidth / 2) - (texSize / 2)
        );

        // Translate to the mark's centre, rotate, then translate back, so the rotation pivots on
        // the square's centre (texPos + 4 = square.x + 6). The angle runs from -180 unchecked to 0
        // checked.
        renderer.getMatrixStack().push(new Matrix4f()
            .translate(texPos.x + (texSize / 2), texPos.y + (texSize / 2), 0));
        renderer.getMatrixStack().push(new Matrix4f()
            .rotateZ((float) Math.toRadians(MathUtils.lerpInt(-180, 0, data.getAnimValue()))));
        renderer.getMatrixStack().push(new Matrix4f()
            .translate(-(texPos.x + (texSize / 2)), -(texPos.y + (texSize / 2)), 0));

        Font font = FontService.getInstance().getFont(IconFont.class);

        renderer.drawText(TextState.builder()
            .setText("q")
            .setPosition(texPos)
            .setFont(font)
            .setSize(texSize)
            .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(applyStackedAlpha(Color.white), 0, 1 - data.getAnimValue())))
            .setLevel(getZLevel(Level.TEXT_2))
            .build());

        // One call for each of the three matrices applied above. Keep the counts equal if a matrix
        // is added or removed.
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();

        // draw the label
        Font labelFont = FontService.getInstance().getFont(SuisseMediumFont.class);

        float textSize = 12;
        float textX = bounds.getX();
        float textY = bounds.getY();

        renderer.drawText(TextState.builder()
            .setText(label)
            .setPosition(new Vector2f(textX, textY))
            .setFont(labelFont)
            .setSize(textSize)
            .setColor(applyStackedAlpha(textColor))
            .setLevel(getZLevel(Level.TEXT_1))
            .build());

        return checked;
    }

    static class HotbarSelectionWidgetData {
        public HashMap<Integer, AnimatedFloat> slotAnimations;

        /**
         * Pre-fills slots 0 to 8 with no animation. The selection itself is not stored here, so
         * the caller must pass back the returned list each frame.
         */
        public HotbarSelectionWidgetData(List<Integer> initialSelected) {
            this.slotAnimations = new HashMap<>();

            for (int i = 0; i < 9; i++) {
                slotAnimations.put(i, null);
            }
        }
    }

    /**
     * Hotbar slots are 0 to 8. Returns a new list, and the caller's list is left untouched.
     */
    public static List<Integer> hotbarSelection(String label, List<Integer> initialSelected, float width) {
        if (renderer == null) return List.of();
        if (context == null) return List.of();

        // Copied so the toggles below never mutate the caller's list.
        List<Integer> newSelectedSlots = new ArrayList<>(initialSelected);

        String key = withIdPrefix(label);
        WidgetState state = context.getOrCreateState(key);

        if (state.getCustomData() == null) {
            state.setCustomData(new HotbarSelectionWidgetData(newSelectedSlots));
        }

        HotbarSelectionWidgetData data = (HotbarSelectionWidgetData) state.getCustomData();
        float squareWidth = 12;

        Bounds bounds = getNextBounds(width, squareWidth);

        for (int I = 0; I < 9; I++) {
            // The target comes from the selection before this frame's click, so a toggle is drawn
            // starting next frame.
            AnimatedFloat animation = AnimatedFloat.update(data.slotAnimations.get(I),
                Animation.builder()
                    .setTo(newSelectedSlots.contains(I) ? 1.0F : 0.0F)
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .build());

            data.slotAnimations.put(I, animation);

            AnimatedFloat anim = data.slotAnimations.get(I);

            // background
            Color backgroundColor = ColorUtils.lerpColor(applyStackedAlpha(new Color(36, 36, 39, 122)), ThemeManager.getTheme().getPrimaryColor(), anim.getValue());

            int spaceBetweenBoxes = 16;

            // Slot 8 is right-aligned and each lower slot sits 16 px further left. Example: x 0,
            // width 319 puts slot 8 at 307 and slot 0 at 179.
            Bounds squareBounds = new Bounds(
                bounds.getX() + width - squareWidth - spaceBetweenBoxes * (8 - I),
                bounds.getY(),
                squareWidth,
                squareWidth
            );

            boolean isHovered = containsPoint(squareBounds, context.getMousePos());
            boolean isClicked = isHovered && context.wasMouseClicked(0);

            if (isClicked) {
                if (newSelectedSlots.contains(I)) {
                    // Boxed so remove(Object) drops the value I, not the element at index I.
                    newSelectedSlots.remove((Integer) I);
                } else {
                    newSelectedSlots.add(I);
                }
            }

            renderer.drawRectangle(RectangleState.builder()
                .setBounds(squareBounds)
                .color(applyStackedAlpha(backgroundColor))
                .setRounding(4)
                .setLevel(getZLevel(Level.BACKGROUND_2))
                .build());

            // outline
            renderer.drawRectangle(RectangleState.builder()
                .setBounds(squareBounds)
                .color(applyStackedAlpha(new Color(48, 48, 51, (int) Math.clamp(255 - anim.getValue() * 255, 0, 255))))
                .outlineInside(1)
                .setRounding(4)
                .setLevel(getZLevel(Level.BACKGROUND_2))
                .build());

            // draw the checkbox mark, rotated around its center
            float texSize = 8;
            Vector2f texPos = new Vector2f(
                squareBounds.getX() + (squareWidth / 2) - (texSize / 2),
                squareBounds.getY() + (squareWidth / 2) - (texSize / 2)
            );

            renderer.getMatrixStack().push(new Matrix4f()
                .translate(texPos.x + (texSize / 2), texPos.y + (texSize / 2), 0));
            renderer.getMatrixStack().push(new Matrix4f()
                .rotateZ((float) Math.toRadians(MathUtils.lerpInt(-180, 0, anim.getValue()))));
            renderer.getMatrixStack().push(new Matrix4f()
                .translate(-(texPos.x + (texSize / 2)), -(texPos.y + (texSize / 2)), 0));

            Font font = FontService.getInstance().getFont(IconFont.class);

            renderer.drawText(TextState.builder()
                .setText("q")
                .setPosition(texPos)
                .setFont(font)
                .setSize(texSize)
                .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(applyStackedAlpha(Color.white), 0, 1 - anim.getValue())))
                .setLevel(getZLevel(Level.TEXT_2))
                .build());

            // One call for each of the three matrices applied above in this iteration.
            renderer.getMatrixStack().pop();
            renderer.getMatrixStack().pop();
            renderer.getMatrixStack().pop();
        }

        // draw the label
        Font labelFont = FontService.getInstance().getFont(SuisseMediumFont.class);

        float textSize = 12;
        float textX = bounds.getX();
        float textY = bounds.getY();

        renderer.drawText(TextState.builder()
            .setText(label)
            .setPosition(new Vector2f(textX, textY))
            .setFont(labelFont)
            .setSize(textSize)
            .setColor(applyStackedAlpha(textColor))
            .setLevel(getZLevel(Level.TEXT_1))
            .build());

        return newSelectedSlots;
    }

    public static Color getColor(String label, Color initial, float alpha) {
        return drawColorPicker(label, initial, alpha, false);
    }

    /**
     * Color picker row with a popup editor.
     */
    public static Color drawColorPicker(String label, Color color, float width, boolean open) {
        // Without a renderer or context nothing is drawn and the input color comes back unchanged.
        if (renderer == null || context == null) return color;

        String id = withIdPrefix(label);
        WidgetState state = context.getOrCreateState(id);
        // The picker state is created once from the first color passed. Later calls ignore the
        // color argument for state and return cpState's color, so the caller must keep the
        // returned value.
        if (state.getCustomData() == null) {
            state.setCustomData(new ColorPickerState(color));
        }

        ColorPickerState cpState = (ColorPickerState) state.getCustomData();
        cpState.syncHex();

        Bounds b = getNextBounds(width, 14);
        boolean isHovered = containsPoint(b, context.getMousePos()) && !context.isMouseHandled();
        // A press counts on the click frame, or while the button stays held and the widget was
        // hovered the previous frame.
        boolean isPressed = (isHovered && context.wasMouseClicked(0)) || (isHovered && context.isMouseDown(0) && state.isHovered());

        // The popup is only opened from the closed state; pressing while open does nothing here.
        if (isPressed && !open) pushScope("color_picker_" + label);

        Font suisseMedium = FontService.getInstance().getFont(SuisseMediumFont.class);
        renderer.drawText(TextState.builder()
                .setText(label)
                .setPosition(new Vector2f(b.getX(), b.getY()))
                .setFont(suisseMedium)
                .setSize(12)
                .setColor(applyStackedAlpha(textColor))
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        String hex = cpState.hex.startsWith("#") ? cpState.hex.substring(1) : cpState.hex;
        hex = hex.toUpperCase();

        // Vertically centers 12 px text inside the 14 px row.
        float secondTextY = b.getY() + b.getHeight() / 2f - suisseMedium.getFontHeight(12f) / 2f;

        float hashWidth = FontWidthCache.getSingleCharWidth(suisseMedium, '#', 12);
        float hexWidth = FontWidthCache.getWidth(suisseMedium, cpState.hex.substring(1).toUpperCase(), 12);
        float predefinedMargin = 8;
        float dotWidth = 4;
        float boxSize = 12;

        // Oblicz pozycję tak, aby elementy były wyrównane do prawej
        float totalElementsWidth = hashWidth + hexWidth + predefinedMargin + dotWidth + predefinedMargin + boxSize;
        float x = b.getX() + b.getWidth() - totalElementsWidth;

        // Rysuj # z kolorem rgba(102, 102, 105, 1)
        float xOffset = x;
        renderer.drawText(TextState.builder()
                .setText("#")
                .setColor(applyStackedAlpha(new Color(102, 102, 105, 255)))
                .setSize(12)
                .setPosition(new Vector2f(xOffset, secondTextY))
                .setFont(suisseMedium)
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        xOffset += hashWidth;

        // Rysuj hex z kolorem rgba(172, 172, 175, 1)
        renderer.drawText(TextState.builder()
                .setText(cpState.hex.substring(1).toUpperCase())
                .setColor(applyStackedAlpha(new Color(172, 172, 175, 255)))
                .setSize(12)
                .setPosition(new Vector2f(xOffset, secondTextY))
                .setFont(suisseMedium)
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        xOffset += hexWidth + predefinedMargin;

        // Rysuj kropkę (round) z fill rgba(102, 102, 105, 1)
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(xOffset, b.getY() + b.getHeight() / 2f - 2, dotWidth, dotWidth))
                .setRounding(dotWidth / 2)
                .color(applyStackedAlpha(new Color(102, 102, 105, 255)))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        xOffset += dotWidth + predefinedMargin;

        // Rysuj pole koloru
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(xOffset + 0, b.getY() + b.getHeight() / 2f - 6, boxSize, boxSize).expand(-1.5f))
                .setRounding(boxSize / 2 - 1.5f)
                .color(applyStackedAlpha(color))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(xOffset, b.getY() + b.getHeight() / 2f - 6, boxSize, boxSize))
                .setRounding(boxSize / 2)
                .outlineInside(1)
                .color(applyStackedAlpha(Color.white))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build());


        if (beginPopupWithPadding("color_picker_" + label, 260, 200, 12)) {
            pushId("nigg");
            drawLabel("Select Color", 10, new Color(172, 172, 175, 255));
            Vector2f cursor = new Vector2f(getContext().getCursorX(), getContext().getCursorY());
            boolean mainBar = containsPoint(new Bounds(cursor.x, cursor.y + 4, 236, 96), context.getMousePos());
            boolean mouseMainBar = mainBar && context.wasMouseClicked(0);

            // Once a press starts on the panel, dragging continues as long as this id stays
            // active, even when the mouse leaves the panel. The clamps keep the values in range.
            if (mouseMainBar) context.setActiveWidget(id + "_pierwsze");
            if (Objects.equals(context.getActiveWidget(), id + "_pierwsze")) {

                float localX = context.getMousePos().x;
                float localY = context.getMousePos().y;

                // Saturation grows left to right. Brightness is inverted so the top edge is 1. A
                // mouse 59 px into the 236 px panel gives saturation 0.25.
                cpState.saturation = Math.clamp((localX - cursor.x) / 236f, 0, 1);
                cpState.brightness = 1 - Math.clamp((localY - cursor.y) / 96f, 0, 1);

                cpState.syncHex();
            }

            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x, cursor.y, 236, 96))
                    .setRounding(8f)
                    .colors(
                            ColorUtils.fromHsvNormalized(cpState.hue, 0.0f, 1.0f),
                            ColorUtils.fromHsvNormalized(cpState.hue, 1.0f, 1.0f),
                            ColorUtils.fromHsvNormalized(cpState.hue, 0.0f, 0.0f),
                            ColorUtils.fromHsvNormalized(cpState.hue, 1.0f, 0.0f)
                    )
                    .build()
            );

            // The marker travels 236 - 8 by 96 - 8 so the 8 px dot never leaves the panel.
            // Saturation 1 puts it at x = 228.
            Vector2f markerPos = new Vector2f(cpState.saturation * (236 - 8), (1 - cpState.brightness) * (96 - 8));
            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x + markerPos.x, cursor.y + markerPos.y, 8, 8))
                    .setSmoothing(3)
                    .setRounding(8 / 2f)
                    .color(ThemeManager.getTheme().getPrimaryColor())
                    .build());

            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x + markerPos.x, cursor.y + markerPos.y, 8, 8))
                    .setRounding(8 / 2f)
                    .color(Color.white)
                    .build());

            // Skip past the 96 px panel plus a 12 px gap to place the hue bar.
            cursor.y += 96 + 12;

            boolean hueBar = containsPoint(new Bounds(cursor.x, cursor.y, 236, 8f), context.getMousePos());
            boolean mouseHueBar = hueBar && context.wasMouseClicked(0);

            if (mouseHueBar) context.setActiveWidget(id + "_drugie");
            if (Objects.equals(context.getActiveWidget(), id + "_drugie")) {

                float localX = context.getMousePos().x;
                // Hue runs 0 to 360 across 236 px. A mouse 118 px in gives 180.
                cpState.hue = Math.clamp((localX - cursor.x) / (236) * 360f, 0, 360f);

                cpState.syncHex();
            }

            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x, cursor.y, 236, 8f))
                    .setRounding(4)
                    .setTexture(colorPickerTextureId)
                    .build()
            );

            // Same inset idea as the panel marker: hue 180 places the marker at 180 / 360 * 228 =
            // 114.
            float markerX = cpState.hue / 360 * (236 - 8);
            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x + markerX, cursor.y, 8f, 8f))
                    .setRounding(3)
                    .color(Color.white)
                    .build()
            );

            cursor.y += 20;

            getContext().setCursorY(cursor.y);
            getContext().setSpacing(8f);
            // The nested rows below move the cursor X, so it is saved here and restored after
            // them.
            float oldX = getContext().getCursorX();
            {
                sameLine();
                cpState.hex = drawTextField("Color Hex", cpState.hex, 168);
                getContext().setSpacing(4f);
                {
                    sameLine();
                    if (drawIconButton('j', 28, 14)) {
                        ClipboardUtils.setClipboardText(cpState.hex);
                    }
                }
                {
                    sameLine();
                    if (drawIconButton('y', 28, 14)) {
                        // Pasted text replaces the hex string and is then applied to the color
                        // values.
                        cpState.hex = ClipboardUtils.getClipboardText();
                        cpState.applyHex();
                    }
                }
                newLine();
            }

            getContext().setCursorX(oldX);
            getContext().setSpacing(5f);
            popId();

            endPopup();
        }

        return cpState.getColor();
    }

    public static void drawBindSetting(String label, Keybind keybind, float width) {
        if (renderer == null || context == null) return;

        String id = withIdPrefix(label);
        WidgetState state = context.getOrCreateState(id);

        if (state.getCustomData() == null) {
            state.setCustomData(new KeybindWidgetData(keybind));
        }

        // Registered on every call, so the capture controller stays hooked while this widget is
        // drawn.
        keybindCapture.register();
        KeybindWidgetData data = (KeybindWidgetData) state.getCustomData();
        // Focus means this widget's data is the controller's current editor; only one keybind
        // listens at a time.
        boolean hasFocus = data == keybindCapture.activeEditor;
        String str = keybind.getLocation().getHandler().getStringValue(keybind);

        // Update animation
        data.labelAnimation = AnimatedFloat.update(data.labelAnimation, Animation.builder()
                .setTo(!hasFocus && !str.isEmpty() ? 1.f : 0.f)
                .setDuration(0.25f).setEase(Ease.SINE_OUT)
                .build());

        Bounds b = getNextBounds(width, 17);
        boolean isHovered = containsPoint(b, context.getMousePos());
        // Active state follows capture focus, not the mouse button.
        boolean isPressed = hasFocus;

        state.setHovered(isHovered);
        state.setPressed(isPressed);

        if (isHovered) context.setHotWidget(id);
        if (isPressed) context.setActiveWidget(id);

        boolean wasClicked = isHovered && context.wasMouseClicked(0);

        // A click takes focus in the same frame, so "..." is drawn immediately instead of one
        // frame later.
        if (wasClicked) {
            keybindCapture.activeEditor = data;
            hasFocus = true;
        }

        Font suisseMedium = FontService.getInstance().getFont(SuisseMediumFont.class);

        // 8.5 is half of the 17 px row height, which centers the label vertically.
        renderer.drawText(TextState.builder()
                .setText(label)
                .setPosition(new Vector2f(b.getX(), b.getY() + 8.5f - suisseMedium.getFontHeight(12) / 2f))
                .setFont(suisseMedium)
                .setSize(12)
                .setColor(applyStackedAlpha(textColor))
                .setLevel(getZLevel(Level.TEXT_1))
                .build());

        final float textPadding = 4;

        if (str.isEmpty() || hasFocus) {
            // Listening or empty: text only, no pill

            String text = hasFocus ? "..." : "n/a";

            float targetWidth = FontWidthCache.getWidth(suisseMedium, text, 12);
            data.xAnimation = AnimatedFloat.update(data.xAnimation, Animation.builder()
                    .setTo(targetWidth).setDuration(0.25f).setEase(Ease.SINE_OUT)
                    .build());

            // Right-aligned by the animated width, so the text slides when its width changes.
            float currentX = b.getX() + b.getWidth() - data.xAnimation.getValue();

            Color keybindTextColor = new Color(172, 172, 175, 255);

            renderer.drawText(TextState.builder()
                    .setText(text)
                    .setPosition(new Vector2f(currentX, b.getY() + 8.5f - suisseMedium.getFontHeight(12) / 2f))
                    .setFont(suisseMedium)
                    .setSize(12)
                    .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(keybindTextColor, 0f, data.labelAnimation.getValue())))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build());

        } else {
            float textWidth = FontWidthCache.getWidth(suisseMedium, str, 12);
            // The pill width is the text width plus 4 px padding plus 4 px. The text is then
            // placed 4.75 px in.
            float pillWidth = textWidth + textPadding + 4;

            data.xAnimation = AnimatedFloat.update(data.xAnimation, Animation.builder()
                    .setTo(pillWidth).setDuration(0.25f).setEase(Ease.SINE_OUT)
                    .build());

            float currentX = b.getX() + b.getWidth() - data.xAnimation.getValue();
            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(currentX, b.getY(), pillWidth, 17))
                    .color(applyStackedAlpha(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0f, 1f - data.labelAnimation.getValue())))
                    .setRounding(4f)
                    .setLevel(getZLevel(Level.BACKGROUND_1))
                    .build());

            renderer.drawText(TextState.builder()
                    .setText(str)
                    .setPosition(new Vector2f(currentX + 4.75f, b.getY() + 8.5f - suisseMedium.getFontHeight(12) / 2f))
                    .setFont(suisseMedium)
                    .setSize(12)
                    .setColor(applyStackedAlpha(ColorUtils.lerpAlpha(Color.WHITE, 0f, 1f - data.labelAnimation.getValue())))
                    .setLevel(getZLevel(Level.TEXT_1))
                    .build());
        }
    }

    public static String drawTextField(String label, String initial, float width) {
        if (renderer == null || context == null) return initial;
        String id = withIdPrefix(label);
        WidgetState state = context.getOrCreateState(id);

        if (state.getCustomData() == null) {
            state.setCustomData(new StringBuilder(initial));
            state.setCursorPosition(initial.length());
        }

        StringBuilder textBuilder = (StringBuilder) state.getCustomData();
        // The cursor is forced to the end of the text on each call, so typing appends and
        // backspace removes the last character.
        state.setCursorPosition(textBuilder.length());

        // If the caller passes a different string than the stored buffer, the buffer is reset to
        // it. The caller must therefore feed back the returned text on every call, or edits are
        // lost.
        if (!textBuilder.toString().equals(initial)) {
            state.setCustomData(new StringBuilder(initial));
            state.setCursorPosition(0);
            textBuilder = (StringBuilder) state.getCustomData();
        }

        float inputHeight = context.getInputHeight();
        Bounds bounds = getNextBounds(width, inputHeight);
        boolean isHovered = containsPoint(bounds, context.getMousePos());
        boolean isMousePressed = isHovered && context.wasMouseClicked(0);

        // A click outside the field drops focus before a click inside can take it. A null focus is
        // treated as no focus.
        if (context.wasMouseClicked(0) && !containsPoint(bounds, context.getMousePos()) && (context.getFocusedWidget() == null ? "" : context.getFocusedWidget()).equals(id)) {
            context.setFocusedWidget("");
        }

        if (isMousePressed) {
            context.setFocusedWidget(id);
        }

        boolean isFocused = id.equals(context.getFocusedWidget());

        // While left Ctrl is held, only Ctrl+V is handled; typed characters and backspace are
        // ignored. The pasted text is inserted at the cursor.
        if (InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL)) {
            if (isFocused && context.getPressedKey() == GLFW.GLFW_KEY_V) {
                String clipboard = ClipboardUtils.getClipboardText();
                textBuilder.insert(state.getCursorPosition(), clipboard);
                state.setCursorPosition(state.getCursorPosition() + clipboard.length());
            }
        } else {
            if (isFocused && context.hasTypedChar()) {
                char typedChar = context.getTypedChar();
                // Only printable ASCII from 32 to 126 is accepted. Control and non-ASCII
                // characters are dropped.
                if (typedChar >= 32 && typedChar < 127) {
                    textBuilder.insert(state.getCursorPosition(), typedChar);
                    state.setCursorPosition(state.getCursorPosition() + 1);
                }
            }
            if (isFocused && context.getPressedKey() == GLFW.GLFW_KEY_BACKSPACE) {
                // Backspace at the start of the text or on an empty buffer does nothing.
                if (textBuilder.length() > 0 && state.getCursorPosition() > 0) {
                    textBuilder.deleteCharAt(state.getCursorPosition() - 1);
                    state.setCursorPosition(state.getCursorPosition() - 1);
                }
            }
        }

        Color bgColor = (isFocused) ? new Color(30, 30, 33, 122) : new Color(30, 30, 33, 122);
        renderer.drawRectangle(RectangleState.builder().setBounds(bounds).color(applyStackedAlpha(bgColor)).setRounding(4f).setLevel(getZLevel(Level.BACKGROUND_1)).build());

        renderer.drawRectangle(RectangleState.builder().setBounds(bounds).color(applyStackedAlpha(new Color(36, 36, 39, 122))).outlineInside(1).setRounding(4f).setLevel(getZLevel(Level.BACKGROUND_1)).build());

        Font suisseMedium = FontService.getInstance().getFont(SuisseMediumFont.class);
        float textX = bounds.getX() + 12;
        float textY = bounds.getY() + bounds.getHeight() / 2f - suisseMedium.getFontHeight(12) / 2f;
        String displayText = textBuilder.toString();
        // The label is shown as placeholder text only when the field is empty and unfocused. It is
        // drawn in the second color below.
        if (displayText.isEmpty() && !isFocused) {
            displayText = label;
        }

        renderer.drawText(TextState.builder().setText(displayText).setPosition(new Vector2f(textX, textY)).setFont(suisseMedium).setSize(12).setColor((!isFocused && displayText.equals(label)) ? applyStackedAlpha(mutedTextColor) : applyStackedAlpha(textColor)).setLevel(getZLevel(Level.TEXT_1)).build());

        if (isFocused) {
            // The cursor index is clamped to the text length before measuring the prefix width.
            float cursorPixelPos = FontWidthCache.getWidth(suisseMedium, displayText.substring(0, Math.min(state.getCursorPosition(), displayText.length())), 12);
            renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(textX + cursorPixelPos, textY, 1, suisseMedium.getFontHeight(12))).color(applyStackedAlpha(textColor)).setLevel(getZLevel(Level.TEXT_1)).build());
        }

        return textBuilder.toString();
    }

    public static void drawDivider(float width) {
        if (renderer == null || context == null) return;

        // The divider is a 1 px line that takes its slot from the layout like any other widget.
        final float height = 1;
        Bounds b = getNextBounds(width, height);
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(b)
                .color(applyStackedAlpha(new Color(100, 100, 100, 100)))
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build()
        );
    }

    /**
     * Draws at the given bounds without the layout, so only a renderer is required, not a context.
     */
    public static void drawSeparator(Bounds b, Color color, float radius) {
        if (renderer == null) return;

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(b)
                .color(applyStackedAlpha(color))
                .setRounding(radius)
                .setLevel(getZLevel(Level.BACKGROUND_1))
                .build()
        );
    }


    /**
     * Per-widget keybind data, kept in the widget state and compared by identity with the
     * controller's active editor.
     */
    static class KeybindWidgetData {
        private final Keybind keybind;

        public AnimatedFloat xAnimation, labelAnimation;
		public boolean listening = false;

        private static int[] decodedConstants;
		private static int[] decodedConstants2;

        // Unpacks the encoded constant table
        static {
            int[] decoded = new int[7];
            ByteBuffer.wrap(Base64.getDecoder().decode("rAtyWhBHPX5U7mjaXvwW/b2UZ0UK70w4AAAAAA==")).asIntBuffer()
                    .get(decoded);
            decodedConstants = decoded;
        }

		// constant table decoded from its Base64 form
		static {
			int[] constants = new int[7];
			ByteBuffer.wrap(Base64.getDecoder().decode("rAtyWhBHPX5U7mjaXvwW/b2UZ0UK70w4AAAAAA==")).asIntBuffer().get(constants);
			decodedConstants2 = constants;
		}

        public KeybindWidgetData(Keybind keybind) {
            this.keybind = keybind;
        }
    }

    /**
     * Edges count as inside: a point exactly on the right or bottom edge is contained.
     */
    public static boolean containsPoint(Bounds bounds, Vector2f point) {
        return point.x >= bounds.getX() && point.x <= bounds.getX() + bounds.getWidth() &&
                point.y >= bounds.getY() && point.y <= bounds.getY() + bounds.getHeight();
    }

    public static void pushScope(String id) {
        if (context != null) {
            context.openPopup(withIdPrefix(id));
        }
    }

    public static void popScope(String id) {
        if (context != null) {
            context.closePopup(withIdPrefix(id));
        }
    }

    public static void popCurrentPopupScope() {
        if (context != null && context.getCurrentPopup() != null) {
            context.closePopup(context.getCurrentPopup());
        }
    }

    public static void popAllScopes() {
        if (context != null) {
            context.closeAllPopups();
        }
    }

    public static boolean isScopeActive(String id) {
        return context != null && context.isPopupOpen(withIdPrefix(id));
    }

    public static boolean beginPopup(String id, float width, float height) {
        return beginPopupWithPadding(id, width, height, 16);
    }

    public static boolean beginPopupWithPadding(String id, float width, float height, float padding) {
        if (context == null || renderer == null) {
            return false;
        }

        String key = withIdPrefix(id);
        PopupState popup = context.getPopupState(key);

        popup.setWidth(width);
        popup.setHeight(height);

        // A closed popup still draws while its animation progress is above 0.01, so it can fade
        // out. Callers must call endPopup only when this returns true.
        if (!popup.isOpen() && popup.getAnimationProgress() <= 0.01f) {
            return false;
        }

        // Positions are recomputed before the cursor is saved, so popup.getX()/getY() below hold
        // this frame's layout.
        layoutOpenPopups();

        context.setCurrentPopup(key);
        context.setPopupClickThrough(true);
        // The cursor and indent are saved here and restored in endPopup, so widgets after the
        // popup continue where they were.
        popup.setCursorStartX(context.getCursorX());
        popup.setCursorStartY(context.getCursorY());
        popup.setIndentBackup(context.getIndent());

        float scale = popup.getAnimationProgress();
        float animWidth = width, animHeight = height;

        TransformStack stack = renderer.getMatrixStack();
        float animX = popup.getX() + (width - animWidth) * 0.5f;
        float animY = popup.getY() + (height - animHeight) * 0.5f;
        float animScale = (float) MathUtils.interpolate(1.0, 0.5, scale);
        // Translate to the centre, scale, then translate back, so the popup scales about its own
        // centre rather than its top-left corner.
        stack.push(new Matrix4f().translate(animX + width * 0.5f, animY + height * 0.5f, 0f));
        stack.push(new Matrix4f().scale(animScale, animScale, 1f));
        stack.push(new Matrix4f().translate(-(animX + width * 0.5f), -(animY + height * 0.5f), 0f));
        // Alpha follows animation progress, e.g. progress 0.5 gives 127.
        pushAlpha((int) (255 * scale));

        renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(animX, animY, animWidth, animHeight))
                .color(applyStackedAlpha(new Color(22, 22, 25, 122))).setRounding(6).setLevel(getZLevel(Level.BACKGROUND_POPUP_1))
                .build());

        renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(animX, animY, animWidth, animHeight))
                .outlineInside(1).color(applyStackedAlpha(new Color(36, 36, 39, 122))).setRounding(6)
                .setLevel(getZLevel(Level.BACKGROUND_POPUP_1)).build());

        float p = padding;
        // Clip to the scaled box centred in the popup, e.g. width 512 at animScale 0.5 gives x +
        // 128 and width 256.
        renderer.pushScissor(new Bounds(animX + (animWidth * 0.5f) * (1f - animScale), animY + (animHeight * 0.5f) * (1f - animScale),
                animWidth * animScale, animHeight * animScale));
        float cursorX = animX + p;
        // Content starts one padding in from the corner and is shifted up by the current scroll
        // offset.
        float cursorY = animY + p - popup.getScrollOffset();

        resetCursor(cursorX, cursorY);
        // Reset each frame; endPopup measures it again from the cursor.
        popup.setContentHeight(0);
        pushId(id);

        return true;
    }

    public static void endPopup() {
        if (context == null || renderer == null || context.getCurrentPopup() == null) return;

        popId();
        popAlpha();

        // Three pops, matching the three stack.multiply calls in beginPopupWithPadding; change
        // both together.
        for (int i = 0; i < 3; i++) {
            renderer.getMatrixStack().pop();
        }

        PopupState popup = context.getPopupState(context.getCurrentPopup());
        // Height is how far the cursor moved below the content start, with 16 added back, e.g.
        // cursor ending 300 below the start gives 316.
        float contentHeight = context.getCursorY() - (popup.getY() + 16 - popup.getScrollOffset());
        popup.setContentHeight(contentHeight + 16);

        // Scroll handling reads the content height set just above, so it must come after it.
        handlePopupScroll(popup);

        renderer.popScissor();
        context.setCursorX(popup.getCursorStartX());
        context.setCursorY(popup.getCursorStartY());
        context.setIndent(popup.getIndentBackup());

        context.setCurrentPopup(null);
        context.setPopupClickThrough(false);

        // Runs last, after cursor and popup state are restored, because it may pop every scope.
        closePopupsOnOutsideClick();
    }

    /**
     * Lays open popups side by side in one row centred on screen, spacing 16 between neighbours
     * only. E.g. widths 512 and 300 on a 1920-wide screen: total 828, first at x 546, second at
     * 1074. All share the top edge, centred on the tallest.
     */
    private static void layoutOpenPopups() {
        List<PopupState> openPopups = context.getOpenPopups();
        if (openPopups.isEmpty()) return;

        float totalWidth = 0;
        float maxHeight = 0;
        float spacing = 16;

        for (int i = 0; i < openPopups.size(); i++) {
            PopupState popup = openPopups.get(i);
            totalWidth += popup.getWidth();
            if (i < openPopups.size() - 1) {
                totalWidth += spacing;
            }
            maxHeight = Math.max(maxHeight, popup.getHeight());
        }

        float startX = context.getScreenWidth() * 0.5f;
        float startY = context.getScreenHeight() * 0.5f;

        float leftX = startX - (totalWidth * 0.5f);
        float topY = startY - (maxHeight * 0.5f);

        float currentX = leftX;

        for (PopupState popup : openPopups) {
            popup.setX(currentX);
            popup.setY(topY);
            currentX += popup.getWidth() + spacing;
        }
    }

    private static boolean isFrontPopup(PopupState popup) {
        List<PopupState> openPopups = context.getOpenPopups();
        return !openPopups.isEmpty() && openPopups.get(0) == popup;
    }

    /**
     * Wheel input only applies while the mouse is over the popup's scaled bounds (0.9 to 1.0 of
     * full size as progress goes 0 to 1).
     */
    private static void handlePopupScroll(PopupState popup) {
        float t = popup.getAnimationProgress();
        float startScale = 0.9f;
        float scale = startScale + (0.1f * t);

        float animW = popup.getWidth() * scale;
        float animH = popup.getHeight() * scale;
        float animX = popup.getX() + (popup.getWidth() - animW) * 0.5f;
        float animY = popup.getY() + (popup.getHeight() - animH) * 0.5f;

        Bounds bounds = new Bounds(animX, animY, animW, animH);
        Vector2f mouse = context.getMousePos();

        if (containsPoint(bounds, mouse)) {
            float scroll = context.getScrollDelta();
            if (scroll != 0) {
                float scrollStep = 25f;
                // One wheel notch moves 25 units; positive delta scrolls toward the top.
                popup.setScrollTarget(popup.getScrollTarget() - (scroll * scrollStep));
                // Target is clamped to [0, content height - visible height + 32], e.g. content 600
                // and height 393 allow up to 239.
                float maxScroll = Math.max(0, popup.getContentHeight() - animH + 32f);
                popup.setScrollTarget(Math.max(0, Math.min(maxScroll, popup.getScrollTarget())));
            }
        }
    }

    private static void closePopupsOnOutsideClick() {
        boolean[] clicks = context.getMouseClicked();
        // Only the left button (index 0) is checked.
        if (!clicks[0]) return;

        Vector2f mouse = context.getMousePos();
        boolean clickedInsideAny = false;

        for (PopupState popup : context.getOpenPopups()) {
            popup.getAnimationProgress();
            float animW = popup.getWidth();
            float animH = popup.getHeight();
            float animX = popup.getX();
            float animY = popup.getY();
            Bounds bounds = new Bounds(animX, animY, animW, animH);
            if (containsPoint(bounds, mouse)) {
                clickedInsideAny = true;
                break;
            }
        }

        if (!clickedInsideAny) {
            // A left click outside every open popup closes them all.
            popAllScopes();
        }
    }

    public static Object selectEntry(String id, Object selectedValue, List<? extends SelectionEntry<?>> entries) {
        return selectEntrySized(id, selectedValue, entries, 512, 393);
    }

    public static Object selectEntrySized(String id, Object selectedValue, List<? extends SelectionEntry<?>> entries, float width, float height) {
        if (renderer == null || context == null) return null;

        String key = withIdPrefix(id);
        WidgetState state = context.getOrCreateState(key);

        // Selection state is created once per widget key and reused across frames, keeping filter
        // text and scroll.
        if (state.getCustomData() == null) {
            state.setCustomData(new SelectionState());
        }

        SelectionState selection = (SelectionState) state.getCustomData();
        Object newSelected = null;

        // Returns null both when the popup is not shown and when nothing was clicked this frame.
        if (!beginPopupWithPadding(id, width, height, 0)) return null;

        PopupState popup = context.getPopupState(context.getCurrentPopup());
        float popupX = popup.getX(), popupY = popup.getY();

        drawPopupHeader(selection, width);

        // Any id containing "search" puts focus on the search field every frame.
        if (id.contains("search")) {
            selection.setActive(true);
            context.setFocusedWidget(withIdPrefix("search"));
        }

        // Case-insensitive substring filter; an empty filter keeps every entry. The selected entry
        // sorts first, the rest alphabetically ignoring case.
        List<? extends SelectionEntry<?>> processedEntries = entries.stream()
                .filter(entry -> entry.getDisplayName().toLowerCase().contains(selection.getFilterContent().toLowerCase()))
                .sorted((a, b) -> {
                    boolean aSelected = Objects.equals(a.getValue(), selectedValue);
                    boolean bSelected = Objects.equals(b.getValue(), selectedValue);
                    if (aSelected && !bSelected) return -1;
                    if (!aSelected && bSelected) return 1;
                    if (!aSelected) return String.CASE_INSENSITIVE_ORDER.compare(a.getDisplayName(), b.getDisplayName());
                    return 0;
                }).collect(Collectors.toList());

        float startY = context.getCursorY();
        float contentRegionHeight = height - 46;
        // The list area starts below the 46-unit header.
        Bounds contentBounds = new Bounds(popup.getX(), popup.getY() + 46, width, contentRegionHeight);

        renderer.pushScissor(contentBounds);
        // Scrolling is applied by moving the cursor up by the scroll amount.
        context.setCursorY(startY - selection.getScrollY());
        moveCursorY(11);

        for (SelectionEntry<?> entry : processedEntries) {
            boolean selected = Objects.equals(entry.getValue(), selectedValue);
            if (drawSelectionEntry(entry, selected, width, selection, false)) {
                // If several entries report a click, the last one wins.
                newSelected = entry.getValue();
                selection.setSelectedValue(newSelected);
            }
        }

        // Scroll range is based on 14 per entry plus 208, e.g. 20 entries give 488.
        float fullContentHeight = processedEntries.size() * 14 + 200 + 8;
        updateSelectionScroll(selection, contentBounds, fullContentHeight, contentRegionHeight);
        renderer.popScissor();
        endPopup();

        return newSelected;
    }

    public static Set selectEntries(String id, Set selectedValues, List entries) {
        return selectEntriesSized(id, selectedValues, entries, 512, 393);
    }

    public static Set selectEntriesSized(String id, Set selectedValues, List<? extends SelectionEntry<?>> entries, float width, float height) {
        if (renderer == null || context == null) return null;

        String key = withIdPrefix(id);
        WidgetState state = context.getOrCreateState(key);

        if (state.getCustomData() == null) {
            state.setCustomData(new SelectionState());
        }

        SelectionState selection = (SelectionState) state.getCustomData();
        selection.setMultiSelect(true);

        // A null set is treated as empty.
        if (selectedValues == null) selectedValues = new HashSet();
        // Toggles go into a copy; the caller's set is left unchanged and the copy is returned
        // every frame the popup is shown.
        Set selectedValues2 = new HashSet(selectedValues);

        if (!beginPopupWithPadding(id, width, height, 0)) return null;

        PopupState popup = context.getPopupState(context.getCurrentPopup());
        float popupX = popup.getX(), popupY = popup.getY();

        drawPopupHeader(selection, width);
        moveCursorY(11);

        // Sorting and checkmarks use the incoming set, so order does not change while entries are
        // toggled this frame.
        Set currentValues = selectedValues;
        List<? extends SelectionEntry<?>> processedEntries = entries.stream()
                .filter(entry -> entry.getDisplayName().toLowerCase().contains(selection.getFilterContent().toLowerCase()))
                .sorted((a, b) -> {
                    boolean aSelected = currentValues.contains(a.getValue());
                    boolean bSelected = currentValues.contains(b.getValue());
                    if (aSelected && !bSelected) return -1;
                    if (!aSelected && bSelected) return 1;
                    if (!aSelected) return String.CASE_INSENSITIVE_ORDER.compare(a.getDisplayName(), b.getDisplayName());
                    return 0;
                }).collect(Collectors.toList());


        float startY = context.getCursorY();
        float contentRegionHeight = height - 46;
        Bounds contentBounds = new Bounds(popup.getX(), popup.getY() + 46, width, contentRegionHeight);

        renderer.pushScissor(contentBounds);
        context.setCursorY(startY - selection.getScrollY());

        for (SelectionEntry<?> entry : processedEntries) {
            boolean selected = selectedValues.contains(entry.getValue());
            if (drawSelectionEntry(entry, selected, width, selection, true)) {
                if (selectedValues2.contains(entry.getValue())) {
                    selectedValues2.remove(entry.getValue());
                } else {
                    selectedValues2.add(entry.getValue());
                }
            }
        }

        float fullContentHeight = processedEntries.size() * 14 + 400 + 100;
        updateSelectionScroll(selection, contentBounds, fullContentHeight, contentRegionHeight);
        renderer.popScissor();
        endPopup();

        return selectedValues2;
    }

    /**
     * Draws the 46-unit header with the search field and closing glyph, handles its keyboard
     * input, then moves the cursor to the header's bottom.
     */
    private static void drawPopupHeader(SelectionState selection, float width) {
        if (renderer == null || context == null) return;

        PopupState popup = context.getPopupState(context.getCurrentPopup());
        float popupX = popup.getX(), popupY = popup.getY();

        Font iconFont = FontService.getInstance().getFont(IconFont.class);
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(popupX + 1, popupY + 46, width - 1, 1.5f))
                .setLevel(getZLevel(Level.BACKGROUND_POPUP_1))
                .color(applyStackedAlpha(new Color(36, 36, 39, 122)))
                .build()
        );

        renderer.drawText(TextState.builder()
                .setFont(iconFont).setLevel(getZLevel(Level.TEXT_POPUP_2))
                .setPosition(new Vector2f(popupX + width - 14 - 16, popupY + 23 - iconFont.getFontHeight(14) * 0.5f))
                .setSize(14).setColor(applyStackedAlpha(new Color(255, 255, 255, 122)))
                .setText(String.valueOf('X'))
                .build()
        );

        Bounds searchBounds = new Bounds(popupX, popupY, width, 46);

        // button 0 is the left mouse button
        if (containsPoint(searchBounds, context.getMousePos()) && context.wasMouseClicked(0)) {
            selection.setActive(true);
            context.setFocusedWidget(withIdPrefix("search"));
        }

        boolean searchFocused = withIdPrefix("search").equals(context.getFocusedWidget());
        selection.setActive(searchFocused);

        if (searchFocused && context.hasTypedChar()) {
            char c = context.getTypedChar();
            // Only printable ASCII (32 to 126) is accepted, up to 48 characters; typing jumps the
            // list back to the top.
            if (c >= 32 && c < 127 && selection.getFilterContent().length() < 48) {
                selection.setScrollTarget(0);
                selection.setFilterContent(selection.getFilterContent() + c);
                selection.setCursorPosition(selection.getCursorPosition() + 1);
            }
        }
        // 259 = backspace
        if (searchFocused && context.getPressedKey() == 259 &&
                selection.getFilterContent().length() > 0 && selection.getCursorPosition() > 0) {
            // Backspace removes the last character of the filter.
            selection.setScrollTarget(0);
            selection.setFilterContent(selection.getFilterContent().substring(0,
                    selection.getFilterContent().length() - 1));
            selection.setCursorPosition(selection.getCursorPosition() - 1);
        }
        // 257 = enter, 256 = escape
        if (searchFocused && (context.getPressedKey() == 257 ||
                context.getPressedKey() == 256)) {
            selection.setActive(false);
            context.setFocusedWidget("");
        }

        // Placeholder text is shown only while the filter is empty and the field is not focused.
        String contentText = selection.getFilterContent().isEmpty() && !selection.isActive() ? "Search" : selection.getFilterContent();
        Color textColor = selection.getFilterContent().isEmpty() && !selection.isActive() ?
                new Color(255, 255, 255, 184) : Color.white;

        renderer.drawText(TextState.builder().setFont(font)
                .setPosition(new Vector2f(popupX + 16, popupY + 23 - font.getFontHeight(14) * 0.5f))
                .setLevel(getZLevel(Level.TEXT_POPUP_1)).setSize(14)
                .setColor(applyStackedAlpha(textColor))
                .setText(contentText)
                .build()
        );


        float caretX = FontWidthCache.getWidth(font, selection.getFilterContent(), 14);
        // The caret glides to the end of the typed text over 0.05 seconds rather than jumping.
        selection.setCaretAnimation(AnimatedFloat.update(selection.getCaretAnimation(),
                Animation.builder().setTo(caretX).setEase(Ease.LINEAR).setDuration(0.05f).build()));

        if (selection.isActive()) {
            float flashOffset = popupX + 16 + selection.getCaretAnimation().getValue();

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(flashOffset, popupY + 23 - font.getFontHeight(14) / 2f, 1, 14))
                    .setLevel(getZLevel(Level.BACKGROUND_POPUP_1))
                    .color(applyStackedAlpha(Color.white))
                    .build()
            );
        }

        // Entries are laid out from the bottom of the header.
        context.setCursorY(popupY + 46);
    }

    private static boolean drawSelectionEntry(SelectionEntry entry, boolean isSelected, float width, SelectionState selection, boolean multi) {
        if (renderer == null || context == null) return false;

        PopupState popup = context.getPopupState(context.getCurrentPopup());
        float entryHeight = 14;
        Bounds bounds = getNextBounds(width, entryHeight);

        // Entries wholly above the header or below the popup bottom are not drawn and never report
        // a click.
        if (bounds.getY() + entryHeight < popup.getY() + 46) return false;
        if (bounds.getY() > popup.getY() + popup.getHeight()) return false;

        boolean hovered = containsPoint(bounds, context.getMousePos());
        boolean clicked = hovered && context.wasMouseClicked(0);

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        Font iconFont = FontService.getInstance().getFont(IconFont.class);

        if (entry.getIconRenderer() != null) {
            Vector2f iconPos = new Vector2f(bounds.getX() + 16, bounds.getY() + (14 / 2f) - (14 / 2f));
            entry.renderIcon(iconPos);
        }

        renderer.drawText(TextState.builder()
                .setPosition(new Vector2f(bounds.getX() + (entry.getIconRenderer() != null ? 16 + 16 + 4 : 16),
                        bounds.getY() + (14 / 2f) - (font.getFontHeight(12) / 2f)))
                .setSize(12).setText(entry.getDisplayName())
                .setColor(applyStackedAlpha(Color.white))
                .setLevel(getZLevel(Level.TEXT_POPUP_1)).setFont(font).build()
        );

        if (isSelected) {
            // An icon-font glyph marks selected entries at the right edge.
            renderer.drawText(TextState.builder().setLevel(getZLevel(Level.TEXT_POPUP_1))
                    .setText("q")
                    .setFont(iconFont).setPosition(new Vector2f(bounds.getX() + bounds.getWidth() - 16 - 12, bounds.getY() + 1))
                    .setSize(12).setColor(applyStackedAlpha(new Color(255, 255, 255, 122)))
                    .build()
            );
        }

        float totalHeight = 11;
        moveCursorY(totalHeight);

        return clicked;
    }

	@Getter
	@Setter
	private static GuiContext context;

	@Getter
	private static Renderer renderer;

	// applies wheel input to the scroll target and eases the scroll position towards it
	private static void updateSelectionScroll(SelectionState state, Bounds bounds, float contentHeight, float viewHeight) {
		// Without a context nothing runs, not even the clamping below.
		if (context == null) return;

		final Vector2f mousePos = context.getMousePos();
		final float scrollDelta = context.getScrollDelta();

		// only scroll while the mouse is inside the bounds
		if (containsPoint(bounds, mousePos) && scrollDelta != 0) {
			// A wheel delta of 1 moves the target by 25 pixels. A positive delta subtracts, so it
			// scrolls towards the top.
			final float scrollSpeed = 25f;
			state.setScrollTarget(state.getScrollTarget() - scrollDelta * scrollSpeed);
		}

		// maxScroll never goes below 0, so content shorter than the view cannot scroll. The target
		// is clamped on every call, which also pulls it back when content shrinks. For example,
		// content 500 and view 300 allow a target from 0 to 200.
		final float maxScroll = Math.max(0, contentHeight - viewHeight);
		state.setScrollTarget(Math.max(0, Math.min(maxScroll, state.getScrollTarget())));

		// Each call moves scrollY 30% of the remaining distance. With target 100 from 0 it goes
		// 30, 51, 65.7 and so on, approaching the target but never landing on it exactly. The
		// speed depends on how often this runs.
		float diff = state.getScrollTarget() - state.getScrollY();
		final float smoothingfactor = 0.3f;
		state.setScrollY(state.getScrollY() + diff * smoothingfactor);
	}

	public static class ClickGuiCategoryState {
		private final HashMap<Category, Boolean> selectedCategories = new HashMap<>();
		private Category currentCategory;
		@Getter
		private Category lastCategory;

		public static ClickGuiCategoryState instance;
		public final HashMap<Category, AnimatedFloat> categoryAnimations = new HashMap<>();
		private final HashMap<Category, List<Object>> cachedItems = new HashMap<>();

		public AnimatedFloat indicatorAnimation = null;
		public AnimatedFloat selectionAnimation = null;
		public AnimatedFloat categoryAnimation = null;
		public AnimatedFloat itemsAnimation = null;
		public AnimatedFloat scrollAnimation = null;
		public boolean expanded = true;
		public float scrollOffset = 0f;

		public ClickGuiCategoryState() {
			// Starts on COMBAT and publishes itself as the static instance, so the most recently
			// built state is the one shared.
			this.selectCategory(Category.COMBAT);
			ClickGuiCategoryState.instance = this;
		}

		public void setScrollOffset(float offset) {
			this.scrollOffset = offset;
		}

		public float getScrollOffset() {
			// Once scrollAnimation exists, its value wins over the raw scrollOffset.
			return scrollAnimation != null ? scrollAnimation.getValue() : scrollOffset;
		}

		private List getCachedModules(Category category) {
			// Modules are sorted by descriptor name ignoring case, then kept for the life of this
			// state. Modules added later do not show up.
			return cachedItems.computeIfAbsent(category, key -> new ArrayList(ModuleManager.getInstance().getModulesByCategory(getCurrentCategory()).stream().sorted(Comparator.comparing(module -> module.getDescriptor().name(), String.CASE_INSENSITIVE_ORDER)).map(Object.class::cast).toList()));

		}

		public List getCategoryItemsIterator() {
			// MARKET, CONFIGS and THEMES are rebuilt on every call, and only module categories are
			// cached. The switch has no default, so adding a Category constant requires a case
			// here.
			return switch (getCurrentCategory()) {
				case MARKET -> AutoMarketModule.marketItems.values().stream().map(Object.class::cast).toList();
				case CONFIGS -> UserConfigurationService.getInstance().getConfigs().keySet().stream().map(Object.class::cast).toList();
				case THEMES -> ThemeManager.getInstance().getThemes().map(Object.class::cast).toList();
				case USER_INTERFACE -> List.of();
				case COMBAT, MOVEMENT, UTILITY, RENDER, MODERN_COMBAT ->
					getCachedModules(getCurrentCategory());
			};
		}

		public void selectCategory(Category category) {
			selectCategory(category, true);
		}

		public void selectCategory(Category category, boolean resetItems) {
			lastCategory = currentCategory;
			currentCategory = category;

			// Every category maps to false except the selected one, so at most one entry is true.
			for (Category allCategories : Category.values()) {
				selectedCategories.put(allCategories, allCategories == category);
			}
			selectedCategories.put(category, true);

			// categoryAnimation restarts only on a real change of category. Reselecting the same
			// one keeps it, while itemsAnimation depends only on resetItems.
			if (lastCategory != category) categoryAnimation = null;
			if (resetItems) itemsAnimation = null;

			// Scroll resets on every selection, even of the same category.
			scrollOffset = 0f;

			// This runs after currentCategory is set, so the item count comes from the newly
			// selected category.
			updateAnimations();
		}

		public void toggleExpanded() {
			expanded = !expanded;
		}

		public void updateAnimations() {
			selectionAnimation = AnimatedFloat.update(selectionAnimation, Animation.builder().setTo(expanded ? 1f : 0f).setFrom(0f).setDuration(0.25f).setEase(Ease.SINE_OUT).build());

			final float itemBaseStagger = 0.1f;
			// At least one item is counted so the duration is never zero. For example, 12 items
			// give 1.2 s.
			final int itemCount = Math.max(1, getCategoryItemsIterator().size());
			final float totalDuration = itemCount * itemBaseStagger;

			itemsAnimation = AnimatedFloat.update(itemsAnimation, Animation.builder().setTo(totalDuration).setDuration(totalDuration).setEase(Ease.LINEAR).build());
		}

		public Category getCurrentCategory() {
			return currentCategory;
		}

	}

	static class ButtonWidgetData {
		private AnimatedFloat hoverAnimation;
		private AnimatedFloat pressAnimation;

		private ButtonWidgetData() {}

		public void updateAnimations(WidgetState state) {
			hoverAnimation = AnimatedFloat.update(hoverAnimation, Animation.builder().setTo(state.isHovered() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).build());
			pressAnimation = AnimatedFloat.update(pressAnimation, Animation.builder().setTo(state.isPressed() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).build());
		}

		public Color getColor1() {
			Color base = applyStackedAlpha(new Color(36, 36, 39, 122));
			// Blends the base towards the theme primary by hover progress, then moves alpha
			// towards 180 by press progress. updateAnimations must run before this, or the
			// animation fields are null.
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getPrimaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public Color getColor2() {
			Color base = applyStackedAlpha(new Color(36, 36, 39, 122));
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getSecondaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public int getClickAlpha() {
			// 255 at rest and 180 fully pressed, so half pressed gives about 218.
			return MathUtils.lerpInt(255, 180, pressAnimation.getValue());
		}
	}

	static class IconButtonWidgetData {
		private AnimatedFloat hoverAnimation;
		private AnimatedFloat pressAnimation;

		private IconButtonWidgetData() {}

		public void updateAnimations(WidgetState state) {
			hoverAnimation = AnimatedFloat.update(hoverAnimation, Animation.builder().setTo(state.isHovered() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).build());
			pressAnimation = AnimatedFloat.update(pressAnimation, Animation.builder().setTo(state.isPressed() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).build());
		}

		public Color getColor1() {
			Color base = applyStackedAlpha(new Color(102, 102, 105, 255));
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getPrimaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public Color getColor2() {
			Color base = applyStackedAlpha(new Color(102, 102, 105, 255));
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getSecondaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public int getClickAlpha() {
			return MathUtils.lerpInt(255, 180, pressAnimation.getValue());
		}
	}

	static class MultiSelectWidgetData {
		public AnimatedFloat openAnimation;
		public boolean open = false;
		public List<String> options;
		public HashMap<Integer, Boolean> selectedIndices = new HashMap<>();
		public HashMap<Integer, AnimatedFloat> rowVisibilityAnimations = new HashMap<>();
		public HashMap<Integer, AnimatedFloat> selectionAnimations = new HashMap<>();

		public MultiSelectWidgetData(List options, Set selectedIndices) {
			this.options = new ArrayList<>(options);

			// There is one entry per option index. Indices in the given set that are beyond the
			// option list are ignored.
			for (int i = 0; i < options.size(); i++) {
				this.selectedIndices.put(i, selectedIndices.contains(i));
			}
		}

		public void updateAnimation() {
			openAnimation = AnimatedFloat.update(openAnimation, Animation.builder().setTo(open ? 1.0f : 0.0f).setDuration(0.25f).setEase(Ease.SINE_OUT).build());
		}

		// lists the selected options, or just their count when the list is wider than maxWidth
		private String getSelectionSummary(float maxWidth) {
			final Set<Integer> indices = this.selectedIndices.entrySet().stream().filter(Map.Entry::getValue).map(entry -> entry.getKey()).collect(Collectors.toUnmodifiableSet());

			if (indices.isEmpty()) return "None";

			final StringBuilder builder = new StringBuilder();

			for (int i = 0; i < options.size(); i++) {
				if (indices.contains(i)) builder.append(options.get(i)).append(", ");
			}

			// A non-empty selection guarantees at least one trailing ", ", so cutting two
			// characters cannot go below zero.
			final String current = builder.toString().substring(0, builder.length() - 2);

			// Width is measured in the medium font at size 12, which should match how the summary
			// is drawn.
			final float totalWidth = FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), current, 12);
			// For example, three picks that are too wide collapse to "3 selected".
			return totalWidth > maxWidth ? "%d selected".formatted(indices.size()) : current;
		}

	}

	static class ColorPickerState {
		public float hue = 0.0f;
		public float saturation = 1.0f;
		public float brightness = 1.0f;
		public boolean hueDragging = false;
		public boolean alphaDragging = false;
		public String hex;

		public ColorPickerState(Color initialColor) {
			Vector3f hsv = ColorUtils.toHsv(initialColor);
			// These replace the field defaults above, so the starting colour always comes from
			// initialColor.
			this.hue = hsv.x;
			this.saturation = hsv.y;
			this.brightness = hsv.z;
		}

		public Color getColor() {
			return ColorUtils.fromHsv(hue, saturation, brightness);
		}

		public void syncHex() {
			final Color color = getColor();
			this.hex = ColorUtils.toHex(color);
			// The hex is mirrored into the shared "Color Hex" text state as a new builder, which
			// replaces any text being edited. A context must be set.
			context.getOrCreateState(ImmediateGui.withIdPrefix("Color Hex")).setCustomData(new StringBuilder(this.hex));
		}

		public void applyHex() {
			Color color = ColorUtils.fromHex(hex);

			// An unparseable hex leaves hue, saturation and brightness unchanged. syncHex then
			// overwrites hex with the current colour, which reverts the typed text.
			if (color != null) {
				Vector3f hsv = ColorUtils.toHsv(color);
				this.hue = hsv.x;
				this.saturation = hsv.y;
				this.brightness = hsv.z;
			}
			syncHex();
		}
	}

	static class KeybindCaptureController {
		private boolean registered;

		public KeybindWidgetData activeEditor = null;

		// escape (256) clears the binding, any other key becomes the new binding
		private final EventListener<KeyEvent> handleKey = event -> {
			if (activeEditor == null) return;

			// Both branches clear activeEditor, so any single key, escape included, ends capture.
			if (event.getKey() != 256) {
				activeEditor.keybind.setLocation(KeybindLocation.KEYBOARD);
				activeEditor.keybind.setValue(event.getKey());
				activeEditor = null;
			} else {
				Repository.getInstance().unbind(activeEditor.keybind.getOwner());
				activeEditor = null;
			}
			event.setCancelled(true);
		};

		// binds the pressed (action 1) mouse button
		private final EventListener<MouseButtonEvent> handleMouse = event -> {
			if (activeEditor == null) return;

			// Only action 1 is handled. Other actions leave capture active and the event
			// untouched.
			if (event.getAction() == 1) {
				activeEditor.keybind.setLocation(KeybindLocation.MOUSE);
				activeEditor.keybind.setValue(event.getButton());
				activeEditor = null;
				event.setCancelled(true);
			}
		};

		private KeybindCaptureController() {}

		public void register() {
			// This guard keeps the handlers from being registered twice on the event bus.
			if (registered) return;
			EventBus.getInstance().register(this);
			registered = true;
		}
	}
}
