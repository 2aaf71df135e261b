package dalrevio.gui;
import dalrevio.config.UserConfigurationService;
import dalrevio.hud.WidgetState;
import dalrevio.market.MarketEnchantment;
import dalrevio.market.MarketItem;
import dalrevio.module.render.NametagsOldModule;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.Renderer;
import dalrevio.service.ResourceService;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.ColorUtils;
import dalrevio.util.TextureUtils;

import java.awt.Color;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lombok.Getter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import org.joml.Vector2f;

/**
 * Central immediate-mode GUI renderer that handles rendering all widgets and
 * managing interaction state. Provides a comprehensive set of UI primitives
 * including rectangles, text, buttons, sliders, inputs, and complex widgets.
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

    private static GuiContext context;
    private static Renderer renderer;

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
        ctx.clearFrame();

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
            if (context.getActiveWidget() != null && !context.isButtonDown(0)) {
                context.setActiveWidget(null);
            }

            context.endFrame();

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
        return context.isPopupOpen() || !context.isVisible();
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
        if (!context.isPopupOpen()) return level;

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
}
