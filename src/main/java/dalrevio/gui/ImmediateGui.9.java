package dalrevio.gui;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.WidgetState;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.PopupState;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.SelectionState;
import dalrevio.render.TextState;
import dalrevio.render.TransformStack;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.Getter;

import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * Static immediate-mode widgets: every call draws for the current frame and reads input from the
 * shared context, so each method must be called again each frame for its widget to stay visible.
 * Every public entry point does nothing (returns false or null) until both context and renderer
 * are set.
 */
public class ImmediateGui {

    @Getter
    public static class SelectionEntry<T> {
        private final T value;

        private final String identifier, displayName;

        private final Consumer<Vector2f> iconRenderer;

        public SelectionEntry(Object newValue, String newIdentifier, String newDisplayName) {
            // Unchecked cast: a value whose type does not match T only fails later, where the
            // value is read as T.
            this((T) newValue, newIdentifier, newDisplayName, null);
        }

        public SelectionEntry(T newValue, String newIdentifier, String newDisplayName,
                              final Consumer<Vector2f> newIconRenderer) {
            this.value = newValue;
            this.identifier = newIdentifier;
            this.displayName = newDisplayName;
            this.iconRenderer = newIconRenderer;
        }

        public void renderIcon(Vector2f position) {
            // Icons are drawn only when both an icon renderer was supplied and the shared renderer
            // is set.
            if (iconRenderer != null && renderer != null) {
                iconRenderer.accept(position);
            }
        }
    }

    private static GuiContext context;
    private static Renderer renderer;

    /**
     * Edges count as inside: a point exactly on the right or bottom edge is contained.
     */
    public static boolean containsPoint(Bounds bounds, Vector2f point) {
        return point.x >= bounds.getX() && point.x <= bounds.getX() + bounds.getWidth() &&
                point.y >= bounds.getY() && point.y <= bounds.getY() + bounds.getHeight();
    }

    public static void pushScope(String id) {
        if (context != null) {
            context.pushScope(toWidgetKey(id));
        }
    }

    public static void popScope(String id) {
        if (context != null) {
            context.popScope(toWidgetKey(id));
        }
    }

    public static void popCurrentPopupScope() {
        if (context != null && context.getCurrentPopup() != null) {
            context.popScope(context.getCurrentPopup());
        }
    }

    public static void popAllScopes() {
        if (context != null) {
            context.popAllScopes();
        }
    }

    public static boolean isScopeActive(String id) {
        return context != null && context.isScopeActive(toWidgetKey(id));
    }

    public static boolean beginPopup(String id, float width, float height) {
        return beginPopupWithPadding(id, width, height, 16);
    }

    public static boolean beginPopupWithPadding(String id, float width, float height, float padding) {
        if (context == null || renderer == null) {
            return false;
        }

        String key = toWidgetKey(id);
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
        context.setInPopup(true);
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
        stack.multiply(new Matrix4f().translate(animX + width * 0.5f, animY + height * 0.5f, 0f));
        stack.multiply(new Matrix4f().scale(animScale, animScale, 1f));
        stack.multiply(new Matrix4f().translate(-(animX + width * 0.5f), -(animY + height * 0.5f), 0f));
        // Alpha follows animation progress, e.g. progress 0.5 gives 127.
        setGlobalAlpha((int) (255 * scale));

        renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(animX, animY, animWidth, animHeight))
                .setColor(convertColor(new Color(22, 22, 25, 122))).setRadius(6).setZLevel(getZLevel(Level.BACKGROUND_POPUP_1))
                .build());

        renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(animX, animY, animWidth, animHeight))
                .setStrokeWidth(1).setColor(convertColor(new Color(36, 36, 39, 122))).setRadius(6)
                .setZLevel(getZLevel(Level.BACKGROUND_POPUP_1)).build());

        float p = padding;
        // Clip to the scaled box centred in the popup, e.g. width 512 at animScale 0.5 gives x +
        // 128 and width 256.
        renderer.pushClip(new Bounds(animX + (animWidth * 0.5f) * (1f - animScale), animY + (animHeight * 0.5f) * (1f - animScale),
                animWidth * animScale, animHeight * animScale));
        float cursorX = animX + p;
        // Content starts one padding in from the corner and is shifted up by the current scroll
        // offset.
        float cursorY = animY + p - popup.getScrollOffset();

        moveCursorTo(cursorX, cursorY);
        // Reset each frame; endPopup measures it again from the cursor.
        popup.setContentHeight(0);
        registerWidgetId(id);

        return true;
    }

    public static void endPopup() {
        if (context == null || renderer == null || context.getCurrentPopup() == null) return;

        beginPopupFrame();
        resetGlobalAlpha();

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

        renderer.popClip();
        context.setCursorX(popup.getCursorStartX());
        context.setCursorY(popup.getCursorStartY());
        context.setIndent(popup.getIndentBackup());

        context.setCurrentPopup(null);
        context.setInPopup(false);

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

        String key = toWidgetKey(id);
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
            selection.setSearchActive(true);
            context.setFocusedWidget(toWidgetKey("search"));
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

        renderer.pushClip(contentBounds);
        // Scrolling is applied by moving the cursor up by the scroll amount.
        context.setCursorY(startY - selection.getScrollY());
        advanceCursor(11);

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
        renderer.popClip();
        endPopup();

        return newSelected;
    }

    public static Set selectEntries(String id, Set selectedValues, List entries) {
        return selectEntriesSized(id, selectedValues, entries, 512, 393);
    }

    public static Set selectEntriesSized(String id, Set selectedValues, List<? extends SelectionEntry<?>> entries, float width, float height) {
        if (renderer == null || context == null) return null;

        String key = toWidgetKey(id);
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
        advanceCursor(11);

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

        renderer.pushClip(contentBounds);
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
        renderer.popClip();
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
                .setZLevel(getZLevel(Level.BACKGROUND_POPUP_1))
                .setColor(convertColor(new Color(36, 36, 39, 122)))
                .build()
        );

        renderer.drawText(TextState.builder()
                .setFont(iconFont).setZLevel(getZLevel(Level.TEXT_POPUP_2))
                .setPosition(new Vector2f(popupX + width - 14 - 16, popupY + 23 - iconFont.getFontHeight(14) * 0.5f))
                .setFontSize(14).setColor(convertColor(new Color(255, 255, 255, 122)))
                .setText(String.valueOf('X'))
                .build()
        );

        Bounds searchBounds = new Bounds(popupX, popupY, width, 46);

        // button 0 is the left mouse button
        if (containsPoint(searchBounds, context.getMousePos()) && context.wasMouseButtonPressed(0)) {
            selection.setSearchActive(true);
            context.setFocusedWidget(toWidgetKey(new String("search")));
        }

        boolean searchFocused = toWidgetKey("search").equals(context.getFocusedWidget());
        selection.setSearchActive(searchFocused);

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
            selection.setSearchActive(false);
            context.setFocusedWidget("");
        }

        // Placeholder text is shown only while the filter is empty and the field is not focused.
        String contentText = selection.getFilterContent().isEmpty() && !selection.isSearchActive() ? "Search" : selection.getFilterContent();
        Color textColor = selection.getFilterContent().isEmpty() && !selection.isSearchActive() ?
                new Color(255, 255, 255, 184) : Color.white;

        renderer.drawText(TextState.builder().setFont(font)
                .setPosition(new Vector2f(popupX + 16, popupY + 23 - font.getFontHeight(14) * 0.5f))
                .setZLevel(getZLevel(Level.TEXT_POPUP_1)).setFontSize(14)
                .setColor(convertColor(textColor))
                .setText(contentText)
                .build()
        );


        float caretX = FontWidthCache.getWidth(font, selection.getFilterContent(), 14);
        // The caret glides to the end of the typed text over 0.05 seconds rather than jumping.
        selection.setCaretAnimation(AnimatedFloat.animate(selection.getCaretAnimation(),
                Animation.builder().setStartValue(caretX).setEase(Ease.LINEAR).setDuration(0.05f).build()));

        if (selection.isSearchActive()) {
            float flashOffset = popupX + 16 + selection.getCaretAnimation().getValue();

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(flashOffset, popupY + 23 - font.getFontHeight(14) / 2f, 1, 14))
                    .setZLevel(getZLevel(Level.BACKGROUND_POPUP_1))
                    .setColor(convertColor(Color.white))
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
        boolean clicked = hovered && context.wasMouseButtonPressed(0);

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        Font iconFont = FontService.getInstance().getFont(IconFont.class);

        if (entry.getIconRenderer() != null) {
            Vector2f iconPos = new Vector2f(bounds.getX() + 16, bounds.getY() + (14 / 2f) - (14 / 2f));
            entry.renderIcon(iconPos);
        }

        renderer.drawText(TextState.builder()
                .setPosition(new Vector2f(bounds.getX() + (entry.getIconRenderer() != null ? 16 + 16 + 4 : 16),
                        bounds.getY() + (14 / 2f) - (font.getFontHeight(12) / 2f)))
                .setFontSize(12).setText(entry.getDisplayName())
                .setColor(convertColor(Color.white))
                .setZLevel(getZLevel(Level.TEXT_POPUP_1)).setFont(font).build()
        );

        if (isSelected) {
            // An icon-font glyph marks selected entries at the right edge.
            renderer.drawText(TextState.builder().setZLevel(getZLevel(Level.TEXT_POPUP_1))
                    .setText("q")
                    .setFont(iconFont).setPosition(new Vector2f(bounds.getX() + bounds.getWidth() - 16 - 12, bounds.getY() + 1))
                    .setFontSize(12).setColor(convertColor(new Color(255, 255, 255, 122)))
                    .build()
            );
        }

        float totalHeight = 11;
        advanceCursor(totalHeight);

        return clicked;
    }
}
