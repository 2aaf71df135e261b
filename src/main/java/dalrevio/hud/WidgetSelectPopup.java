/*
 * A popup that lists every registered HUD widget type, with a search field that filters the list
 * by a case-insensitive substring of the widget name. Entries are built once in the constructor.
 * On each render the search text is compared with the last value seen, and visibleEntries and the
 * item container's children are rebuilt only when the text changed or the dirty flag is set. The
 * list is drawn in its own scissored pass below the search field, and each entry gets that clip
 * area so it can skip drawing when off screen and ignore clicks above it. Choosing an entry
 * creates that widget at the entry's location and closes the popup through the scoped
 * PopupController.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.gui.Container;
import dalrevio.gui.Control;
import dalrevio.gui.PopupController;
import dalrevio.gui.ScaleAware;
import dalrevio.gui.ScrollController;
import dalrevio.gui.TextInputControl;
import dalrevio.gui.VerticalLayout;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

public final class WidgetSelectPopup extends Container implements ScaleAware {

    private final ScrollController scrollController = new ScrollController();
    private final Container itemContainer;
    private final TextInputControl searchInput;
    /**
     * Set through acceptScale; stays 0 until that is called.
     */
    private float scale = 0.0f;

    private final List<HudWidgetSelectionEntry> allEntries = new ArrayList<>();
    private final List<HudWidgetSelectionEntry> visibleEntries = new ArrayList<>();

    /**
     * lastSearch detects changes in the raw input, and lowerSearch holds its Locale.ROOT
     * lower-case form, so lowering and filtering run only when the text changes.
     */
    private String lastSearch = "";
    private String lowerSearch = "";

    /**
     * Starts true, so the first render builds the list even if the search is still empty.
     */
    private boolean entriesDirty = true;

    private static final Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
    private static final int FONT_SIZE = 12;
    /**
     * Height of the size-12 font, computed once and used to centre each entry name in its 30 px
     * row.
     */
    private static final float FONT_HEIGHT = font.getFontHeight(12f);

    public WidgetSelectPopup() {
        super(new Bounds(0, 0, 256, 384), "Widget Select Popup");

        itemContainer = new Container(new Bounds(0, 0, 256f, 300f), "Item Select Body");

        // Each name is lower-cased once here so filtering can compare it directly with
        // lowerSearch.
        HudWidgetService.getInstance().getWidgetsClassRepository().forEach(widgetClass -> {
            final var lowerName = HudWidgetService.getWidgetInfo(widgetClass).name().toLowerCase(Locale.ROOT);
            // The callback ignores its argument and only closes this popup.
            final var entry = new HudWidgetSelectionEntry(widgetClass, lowerName, it -> PopupController.getScopedController().closePopup(this));
            entry.getMargin().setLeft(12f);
            allEntries.add(entry);
        });

        // With no search text every entry is visible, in registry order.
        visibleEntries.addAll(allEntries);

        itemContainer.getChildren().clear();
        visibleEntries.forEach(itemContainer::addChild);

        // Width 232 is the 256 popup width minus a 12 px margin on each side.
        searchInput = new TextInputControl(256f - 24f);
        searchInput.setBackgroundLevel(Level.BACKGROUND_POPUP_1);
        searchInput.setTextLevel(Level.TEXT_POPUP_1);
        searchInput.setCharLimit(64);

        addChild(searchInput);
        addChild(itemContainer);
    }

    /**
     * Forces the visible list to be rebuilt on the next render.
     */
    private void markEntriesDirty() {
        entriesDirty = true;
    }

    @Override
    public void render(final Renderer renderer) {
        // The scroll position is updated before relayout, and the new vertical layout shifts
        // children by scrollY so the list scrolls.
        scrollController.update(itemContainer);
        relayout();

        final var verticalLayout = new VerticalLayout();
        verticalLayout.setYOffset(scrollController.getScrollY());
        setLayout(verticalLayout);

        // body
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(getScreenSpaceBounds().expand(4))
            .setLevel(Level.BACKGROUND_POPUP_1)
            .setRounding(12f)
            .color(ColorUtils.withAlpha(Color.black, 20))
            .smoothed()
            .build());

        renderer.drawRectangle(RectangleState.builder()
            .setBounds(getScreenSpaceBounds())
            .setLevel(Level.BACKGROUND_POPUP_1)
            .setRounding(8f)
            .color(new Color(14, 10, 25, 255))
            .build());

        // gradient
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(getScreenSpaceBounds())
            .setLevel(Level.BACKGROUND_POPUP_1)
            .colors(
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 61)
            )
            .setRounding(8f)
            .build());

        // borders
        renderer.drawRectangle(RectangleState.builder()
            .setBounds(getScreenSpaceBounds())
            .setLevel(Level.BACKGROUND_POPUP_1)
            .colors(
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 41),
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 41),
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 41),
                ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 191)
            )
            .setRounding(8f)
            .outlineInside(1.5f)
            .build());

        searchInput.setPlaceholder("Search...");
        searchInput.getBounds().setY(12f);
        searchInput.getMargin().setLeft(12f);
        searchInput.render(renderer);

        itemContainer.getMargin().setTop(14f);

        // A new Bounds built from the popup's screen bounds, so the changes below do not alter the
        // popup's own bounds.
        final var screenBounds = new Bounds(
            getScreenSpaceBounds().getX(),
            getScreenSpaceBounds().getY(),
            getScreenSpaceBounds().getWidth(),
            getScreenSpaceBounds().getHeight()
        );
        // Narrows the clip area to the list below the search field; for example, at scale 1 with
        // the popup top at 100, y becomes 146 and height becomes 384 - 46 = 338.
        screenBounds.setX(screenBounds.getX() * scale);
        screenBounds.setY(screenBounds.getY() + 30f + 16f * scale);
        screenBounds.setWidth(screenBounds.getWidth() * scale);
        screenBounds.setHeight(screenBounds.getHeight() - 30f - 16f * scale);

        // The search text is read after the input has rendered this frame, so typing takes effect
        // in the same render.
        final var search = searchInput.getContent();

        if (!Objects.equals(lastSearch, search)) {
            lastSearch = search;
            lowerSearch = search.toLowerCase(Locale.ROOT);
            entriesDirty = true;
        }

        if (entriesDirty) {
            visibleEntries.clear();

            // An empty search restores the full list; otherwise entries keep their registry order
            // and are kept when their name contains the search.
            if (lowerSearch.isEmpty()) {
                visibleEntries.addAll(allEntries);
            } else {
                for (HudWidgetSelectionEntry entry : allEntries) {
                    if (entry.getLowerName().contains(lowerSearch)) {
                        visibleEntries.add(entry);
                    }
                }
            }

            // The container's children are replaced so layout and input only see the filtered
            // entries.
            itemContainer.getChildren().clear();
            visibleEntries.forEach(itemContainer::addChild);
            entriesDirty = false;
        }

        renderer.pushScissor(screenBounds);
        // Every entry gets the same clip area for culling and for limiting clicks.
        for (final Control control : itemContainer.getChildren()) {
            if (control instanceof HudWidgetSelectionEntry entry) {
                entry.setViewportBounds(screenBounds);
            }
        }
        itemContainer.relayout();
        itemContainer.render(renderer); // separate render pass for scissor
        renderer.popScissor();
    }

    @Override
    public void mouseScrolled(final Vector2f delta) {
        // Only the scroll target changes here; the next render applies it through
        // scrollController.update.
        scrollController.scrollBy(delta);
    }

    @Override
    public boolean mouseButton(final int mouseX, final int mouseY, int button, boolean pressed) {
        // Clicks outside the popup return false so other controls can handle them; any click
        // inside is consumed, even if no child reacts.
        if (!isMouseOver(new Vector2f(mouseX, mouseY))) {
            return false;
        }

        // The search field is asked first, so focusing it does not also reach the entries.
        if (searchInput.mouseButton(mouseX, mouseY, button, pressed)) {
            return true;
        }

        super.mouseButton(mouseX, mouseY, button, pressed);
        return true;
    }

    @Override
    public void acceptScale(final float scale) {
        this.scale = scale;
    }

    /**
     * One row of the list; it holds the widget class it creates and the lower-case name used for
     * filtering.
     */
    static class HudWidgetSelectionEntry extends Control {

        @Getter
        private final Class<? extends HudElement> widget;

        @Getter
        private final String lowerName;
        private final Consumer<HudElement> onSelected;

        @Setter
        private Bounds viewportBounds = null;

        private final Bounds iconBounds = new Bounds(0, 0, 16, 16);
        private final Bounds markerBounds = new Bounds(0, 0, 4, 4);

        /**
         * Each row is 232 x 30, matching the search field width.
         */
        HudWidgetSelectionEntry(final Class<? extends HudElement> widget, String lowerName, final Consumer<HudElement> onSelected) {
            this.widget = widget;
            this.lowerName = lowerName;
            this.onSelected = onSelected;

            setBounds(new Bounds(0, 0, 256f - 24f, 30f));
        }

        @Override
        public void render(final Renderer renderer) {
            super.render(renderer);

            final var info = HudWidgetService.getWidgetInfo(widget);
            final var iconFont = FontService.getInstance().getFont(IconFont.class);

            // skip entries outside the visible list area
            if (viewportBounds != null) {
                // Culls off-screen rows: a row is skipped when its 30 px height ends at or above
                // the clip top, or when it starts at or below the clip top plus 384.
                if (viewportBounds.getY() >= getScreenSpaceBounds().getY() + 30f) {
                    return;
                }

                if (viewportBounds.getY() + 384f <= getScreenSpaceBounds().getY()) {
                    return;
                }
            }

            renderer.drawText(TextState.builder()
                .setText(String.valueOf(info.icon()))
                .setLevel(Level.TEXT_POPUP_2)
                .setFont(iconFont)
                .setColor(Color.white)
                .setSize(12f)
                .setPosition(getScreenSpaceLocation().add(2f, 15f - iconFont.getFontHeight(12f) / 2f))
                .build());

            final var textColor = new Color(255, 255, 255);

            // The name starts 24 px right of the row, past the icon, and its top is 15 -
            // FONT_HEIGHT / 2 so it sits centred in the row.
            renderer.drawText(TextState.builder()
                .setLevel(Level.TEXT_POPUP_1)
                .setPosition(getScreenSpaceLocation().add(24f, (15f - (FONT_HEIGHT * 0.5f))))
                .setFont(font)
                .setSize(12f)
                .setColor(textColor)
                .setText(info.name())
                .build());
        }

        @Override
        public boolean mouseButton(final int mouseX, final int mouseY, int button, boolean pressed) {
            // Only presses count, and rows scrolled up under the search field (above the clip top)
            // do not respond.
            if (isMouseOver(new Vector2f(mouseX, mouseY)) && pressed
                && (viewportBounds == null || mouseY >= viewportBounds.getY())) {
                HudWidgetService.getInstance().createWidget(widget, getScreenSpaceLocation());
                // Null is passed because the callback only closes the popup and does not use the
                // widget.
                onSelected.accept(null);
                return true;
            }

            return super.mouseButton(mouseX, mouseY, button, pressed);
        }
    }
}
