/*
 * A 346×273 popup list with a 44-pixel search header above entries supplied by subclasses. The
 * constructor indexes the entries by identifier once. Each render, a query change or a set refresh
 * flag rebuilds the visible children: selected first, the rest sorted case-insensitively by name,
 * then filtered by name substring and by matchesFilter. After that it lays the children out
 * vertically at the scroll offset, draws the panel, the header text or placeholder and the cursor,
 * and renders the children clipped below the header. Header clicks focus the field, and keys and
 * typed characters edit the query while the field is focused and InputFocus still points here.
 */
package dalrevio.gui;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Setter;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

abstract public class SearchableContainer<T> extends Container implements ScaleAware {
    private final String placeholder = "Search";
    /**
     * charTyped refuses further characters once the query reaches 48.
     */
    private static final int MAX_QUERY_LENGTH = 48;
    /**
     * This eases toward the query's pixel width, giving the cursor's x offset.
     */
    private AnimatedFloat searchTextWidth;

    abstract public Collection<SearchEntry<T>> getEntries();

    /**
     * When the one-argument constructor gets a non-null argument, it streams this result, so
     * subclasses using that path must override this.
     */
    public Collection<SearchEntry<T>> getEntriesCustom(Object o) {
        return null;
    }
    abstract public boolean isEntrySelected(SearchEntry<T> entry);
    abstract public void selectEntry(SearchEntry<T> entry);

    abstract public boolean matchesFilter(T value);

    /**
     * Entries are keyed by identifier, and Collectors.toMap throws IllegalStateException on a
     * duplicate key, so identifiers must be unique. The map keeps every entry, while the children
     * hold only the filtered ones.
     */
    private final Map<String, SearchEntry<T>> entries;
    @Setter
    private boolean needsRefresh = false;
    private String query = "";
    /**
     * Starting at null, this differs from the empty query, so the first render always counts as a
     * query change.
     */
    private String lastQuery = null;
    private boolean focused = false;

    @Override
    public void acceptScale(float scale) {
    }

    private ScrollController scrollController = new ScrollController(44);

    public SearchableContainer() {
        // The null argument selects getEntries instead of getEntriesCustom.
        this(null);
    }

    public SearchableContainer(Object o) {
        super(new Bounds(0, 0, 346, 273));

        if (o == null) {
            // The call happens inside the constructor, before subclass field initialisers run, so
            // getEntries must not depend on subclass instance fields.
            var col = getEntries();
            this.entries = col.stream().collect(Collectors.toMap(SearchEntry::getIdentifier, e -> e));
        } else {
            var col = getEntriesCustom(o);
            this.entries = col.stream().collect(Collectors.toMap(SearchEntry::getIdentifier, e -> e));
        }

        // The first render builds the children from the map.
        this.needsRefresh = true;
    }

    @Override
    public void mouseScrolled(Vector2f delta) {
        // The controller takes the wheel delta before children see it; render later reads the
        // scroll position from it.
        scrollController.scrollBy(delta);
        super.mouseScrolled(delta);
    }

    @Override
    public void render(Renderer renderer) {
        // Comparing with the previous frame's query means each keystroke triggers one rebuild on
        // the next render.
        if (!Objects.equals(lastQuery, query)) {
            needsRefresh = true;
        }

        lastQuery = query;

        if(needsRefresh) {
            // Children are cleared and re-added from the full map, so entries hidden by an earlier
            // query come back when it is widened.
            getChildren().clear();
            // selected entries first, the rest alphabetically
            entries.values().stream()
                    .sorted((a,b) -> {
                        // Example: a selected "Zeta" with unselected "alpha" and "Beta" sorts as
                        // Zeta, alpha, Beta. Two selected entries compare equal, so their order is
                        // whatever the stream yields.
                        if (a.isSelected() && !b.isSelected()) return -1;
                        if (!a.isSelected() && b.isSelected()) return 1;

                        if (!a.isSelected()) {
                            return String.CASE_INSENSITIVE_ORDER.compare(a.getDisplayName(), b.getDisplayName());
                        }

                        return 0;
                    })
                    .filter(
                            e -> e.getDisplayName().toLowerCase().contains(query.toLowerCase())
                    )
                    .filter(
                            e -> matchesFilter(e.getValue())
                    )
                    .forEach(this::addChild);
            // With the flag cleared, the list is rebuilt only on the next query change or
            // setNeedsRefresh call.
            needsRefresh = false;
        }

        scrollController.update(this);
        relayout();

        // A fresh layout is made each frame with the current scroll offset as its Y offset.
        VerticalLayout layout = new VerticalLayout();
        layout.setYOffset(scrollController.getScrollY());

        setLayout(layout);

        Font iconFont = FontService.getInstance().getFont(IconFont.class);
        Font textFont = FontService.getInstance().getFont(SuisseMediumFont.class);

        // A soft shadow 4 pixels larger on each side, in black at alpha 20.
        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(getScreenSpaceBounds().expand(4))
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .setRounding(12)
                        .color(ColorUtils.withAlpha(Color.black, 20))
                        .smoothed()
                        .build()
        );

        // The opaque black base lies under the dark fill, so theme tints stacked above stay on a
        // solid backdrop.
        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(getScreenSpaceBounds())
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .setRounding(8)
                        .color(Color.black)
                        .build()
        );

        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(getScreenSpaceBounds())
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .setRounding(8)
                        .color(new Color(14, 10, 25, 255))
                        .build()
        );

        // Three corners use alpha 20 and the fourth uses 61, giving a theme-coloured tint; the
        // outline drawn next uses 31 and 152.
        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(getScreenSpaceBounds())
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .setRounding(8)
                        .colors(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 61))
                        .build()
        );

        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(getScreenSpaceBounds())
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .setRounding(8)
                        .colors(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 152))
                        .outline(1.5F)
                        .build()
        );

        // A thin divider at y + 44 separates the search header from the list.
        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(new Bounds(getScreenSpaceLocation().x + 1, getScreenSpaceLocation().y + 44, getScreenSpaceBounds().getWidth() - 1, 1.5F))
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .color(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31))
                        .build()
        );

        // The glyph sits at x + 316 (346 − 14 − 16) and is centred vertically on 22, half the
        // header height.
        renderer.drawText(
                TextState.builder()
                        .setFont(iconFont)
                        .setLevel(Level.TEXT_POPUP_2)
                        .setPosition(new Vector2f(getScreenSpaceLocation().x + 346 - 14 - 16, getScreenSpaceLocation().y + 22 - iconFont.getFontHeight(14) * 0.5f))
                        .setSize(14)
                        .setColor(new Color(255,255,255,122))
                        .setText("X")
                        .build()
        );

        renderer.drawText(
                TextState.builder()
                        .setFont(textFont)
                        .setPosition(new Vector2f(getScreenSpaceLocation().x + 16, getScreenSpaceLocation().y + 22 - (textFont.getFontHeight(14) * 0.5f)))
                        .setLevel(Level.TEXT_POPUP_1)
                        .setSize(14)
                        .setColor((!focused && query.isEmpty()) ? new Color(255, 255, 255, 184):Color.white)
                        .setText(((!focused && query.isEmpty()) ? placeholder:query))
                        .build()
        );

        searchTextWidth = AnimatedFloat.update(
                searchTextWidth,
                Animation.builder()
                        .setTo(FontWidthCache.getWidth(textFont, query, 14))
                        .setEase(Ease.LINEAR)
                        .setDuration(0.05F)
                        .build()
        );

        // text cursor
        if (focused) {
            // The cursor is a 1×14 bar at x + 16 plus the animated text width, centred on the
            // header line.
            renderer.drawRectangle(
                    RectangleState.builder()
                            .setBounds(new Bounds(getScreenSpaceLocation().x + 16 + searchTextWidth.getValue(), getScreenSpaceLocation().y + 22 - (FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(14) / 2), 1, 14))
                            .setLevel(Level.BACKGROUND_POPUP_1)
                            .color(Color.white)
                            .build()
            );
        }

        // Every entry receives the bounds, including those filtered out of the children.
        for (SearchEntry entry : entries.values()) {
            entry.setCurrentRootScissors(getScreenSpaceBounds());
        }

        // The scissor covers only the list area: it starts at y + 44 and its height is the full
        // height minus 44, which is 229 at the default size.
        Bounds scissors = getScreenSpaceBounds();
        scissors.setY(getScreenSpaceLocation().y + 44);
        scissors.setHeight(getScreenSpaceBounds().getHeight() - 44);

        renderer.pushScissor(scissors);
        super.render(renderer);
        renderer.popScissor();
    }

    @Override
    public boolean mouseButton(int x, int y, int button, boolean pressed) {
        // Presses outside the container return false and leave the focus flag unchanged.
        if(isMouseOver(new Vector2f(x,y)) && pressed) {
            if(isInside(
                    new Vector2f(x,y),
                    new Bounds(getScreenSpaceLocation().x, getScreenSpaceLocation().y, getScreenSpaceBounds().getWidth(), 44)
            ) && pressed) {
                // The field takes global input focus here; key handlers later check InputFocus, so
                // focus taken elsewhere drops this field's flag on its next key.
                InputFocus.focus(this);
                focused = true;
                return true;
            } else {
                // A press in the list area unfocuses the field and passes the click to the
                // entries.
                focused = false;
                return super.mouseButton(x, y, button, pressed);
            }
        }

        return false;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (!focused) return false;

        if (!InputFocus.isFocused(this)) {
            focused = false;
            return super.keyPressed(key, scancode, modifiers);
        }

        // Enter and Escape both end editing and keep the current query.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
            focused = false;
            return true;
        }

        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            // On an empty query nothing is removed, so backspace never throws.
            query = query.isEmpty() ? "":query.substring(0, query.length() - 1);
            return true;
        }

        // Other keys go to the base handler, and printable input arrives separately through
        // charTyped.
        return super.keyPressed(key, scancode, modifiers);
    }

    @Override
    public boolean charTyped(char character) {
        if (!focused) return super.charTyped(character);

        if (!InputFocus.isFocused(this)) {
            focused = false;
            return super.charTyped(character);
        }

        // At the limit the character is dropped and reported as unhandled without reaching the
        // base handler.
        if (query.length() >= MAX_QUERY_LENGTH) return false;

        // The character is appended, then still passed to the base handler.
        query += character;

        return super.charTyped(character);
    }
}
