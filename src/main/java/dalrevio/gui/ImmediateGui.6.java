package dalrevio.gui;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.WidgetState;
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
import dalrevio.util.MathUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * Immediate-mode widgets. Each call lays itself out with getNextBounds, reads input and draws in
 * the same frame. Anything that must outlive a frame is kept in the context's per-id widget state.
 * Every widget is a no-op while renderer or context is null.
 */
public class ImmediateGui {

    private static final Color TEXT_COLOR;

    private static GuiContext context;
    private static Renderer renderer;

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

        String id = widgetId(label, "selection");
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

        var hovered = isHovered(bounds, context.getMousePos()) && isMouseAvailable();
        var pressed = hovered && context.wasPressed(0);

        // && binds tighter than ||, so this toggles on a right click, or while button 1 is held
        // and this state is active.
        if (hovered && context.wasClicked(1) || hovered && context.isHeld(1) && state.isActive()) {
            data.open = !data.open;
        }

        float textX = bounds.getX();
        float textY = bounds.getY();
        var text = TextState.builder()
                .setText(label)
                .setPosition(new Vector2f(textX, textY))
                .setFont(font)
                .setFontSize((float) 12)
                .setColor(adjustColor(TEXT_COLOR))
                .setZLevel(getZLevel(Level.TEXT_1))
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
                    .setFontSize((float) 12)
                    .setColor(adjustColor(TEXT_COLOR))
                    .setZLevel(getZLevel(Level.TEXT_1))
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
                    .setFontSize((float) 10)
                    .setColor(adjustColor(new Color(172, 172, 175)))
                    .setZLevel(getZLevel(Level.TEXT_1))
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
                    .setFontSize((float) 12)
                    .setColor(adjustColor(TEXT_COLOR))
                    .setZLevel(getZLevel(Level.TEXT_1))
                    .build();

            renderer.drawText(maxText);
        }

        var dummyRectangle = RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY() + textHeight + 4, bounds.getWidth(), 28 + dropdownHeight))
                .setColor(adjustColor(new Color(30, 30, 33, 122)))
                .setRadius(4)
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build();

        renderer.drawRect(dummyRectangle);

        dummyRectangle = RectangleState.builder()
                .setBounds(new Bounds(bounds.getX(), bounds.getY() + textHeight + 4, bounds.getWidth(), 28 + dropdownHeight))
                .setOutlineWidth(1)
                .setColor(adjustColor(new Color(36, 36, 39, 122)))
                .setRadius(4)
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build();

        renderer.drawRect(dummyRectangle);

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
                .setFontSize((float) 12)
                .setColor(adjustColor(Color.white))
                .setZLevel(getZLevel(Level.TEXT_1))
                .build();

        renderer.drawText(indicatorTextState);

        var arrowPosition = new Vector2f(
                bounds.getX() + bounds.getWidth() - 12 - 10,
                bounds.getY() + textHeight + 4 + 14 - textHeight * 0.5f
        );

        // Rotate the arrow around its centre
        renderer.getMatrixStack().multiply(new Matrix4f().translate(arrowPosition.x + 12 / 2f, arrowPosition.y + 12 / 2f, 0));
        // The arrow turns from 0 to 180 degrees as the open animation goes from 0 to 1.
        renderer.getMatrixStack().multiply(new Matrix4f().rotateZ((float) Math.toRadians(data.openAnimation.getValue() * 180)));
        renderer.getMatrixStack().multiply(new Matrix4f().translate(-(arrowPosition.x + 12 / 2f), -(arrowPosition.y + 12 / 2f), 0));

        var arrow = TextState.builder()
                .setText("2")
                .setPosition(arrowPosition)
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .setFontSize((float) 12)
                .setColor(adjustColor(ThemeManager.getTheme().getPrimaryColor()))
                .setZLevel(getZLevel(Level.TEXT_2))
                .build();

        renderer.drawText(arrow);

        // The three pops balance the three multiply calls above. Adding or removing a transform
        // needs a matching change here, or later widgets inherit the rotation.
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();

        var delimeterRectangle = RectangleState.builder()
                .setBounds(new Bounds(bounds.getX() + 1, bounds.getY() + textHeight + 4 + 28, bounds.getWidth() - 2, 1))
                .setColor(adjustColor(new Color(36, 36, 39, MathUtils.lerpInt(0, 122, data.openAnimation.getValue()))))
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build();

        renderer.drawRect(delimeterRectangle);

        // The first row starts below the label gap (textHeight + 4), the 28-high header and 10 of
        // padding.
        float optionY = bounds.getY() + textHeight + 4 + 28 + 10;

        var clipperRectangle = new Bounds(bounds.getX(), optionY, bounds.getWidth(), dropdownHeight);

        // The clip is only as tall as the animated list, so rows past it stay hidden while the
        // list opens or closes. The clip is released by popClip after the loop.
        renderer.pushClip(clipperRectangle);

        for (int i = 0; i < values.size(); i++) {
            float optionX = bounds.getX() + 4;

            var optionColor = adjustColor(Color.white);

            float rowWidth = width;
            float rowHeight = font.getFontHeight(10) + 6;

            // The hit box spans the full widget width but is only fontHeight(10) + 6 tall, while
            // rows are spaced 18 apart.
            var optionHovered = isHovered(new Bounds(bounds.getX(), optionY, rowWidth, rowHeight), context.getMousePos()) && isMouseAvailable();
            var optionPressed = optionHovered && context.wasPressed(0);
            var optionClicked = (optionHovered && context.wasClicked(0)) || (optionHovered && context.isHeld(0) && state.isActive());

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
            data.rowVisibilityAnimations.put(i, AnimatedFloat.animate(data.rowVisibilityAnimations.get(i), Animation.builder()
                    .setDuration(data.open ? (float) i * 0.1f : (float) (values.size() - i) * 0.1f)
                    .setEase(Ease.LINEAR)
                    .setFrom(data.open ? 0f : 1f)
                    .build()));

            data.selectionAnimations.put(i, AnimatedFloat.animate(data.selectionAnimations.get(i), Animation.builder()
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .setFrom(data.selectedIndices.get(i) ? 1f : 0f)
                    .build()));

            // The row alpha is 255 at a visibility value of 0 and 0 at 1. For example, 0.25 gives
            // an alpha of about 191.
            var text1 = TextState.builder()
                    .setText(values.get(i))
                    .setPosition(new Vector2f(bounds.getX() + 10, optionY))
                    .setFont(font)
                    .setFontSize((float) 12)
                    .setColor(adjustColor(ColorUtils.withAlpha(optionColor, MathUtils.lerpInt(255, 0, Math.clamp(data.rowVisibilityAnimations.get(i).getValue(), 0f, 1f)))))
                    .setZLevel(getZLevel(Level.TEXT_1))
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
                    adjustColor(new Color(36, 36, 39, 122)),
                    ThemeManager.getTheme().getPrimaryColor(),
                    data.selectionAnimations.get(i).getValue()
            );

            var selectedCheckboxBackground = RectangleState.builder()
                    .setBounds(selectedCheckbox)
                    .setColor(adjustColor(selectedCheckboxColor))
                    .setRadius(4)
                    .setZLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRect(selectedCheckboxBackground);

            var selectedCheckboxForeground = RectangleState.builder()
                    .setBounds(selectedCheckbox)
                    .setColor(adjustColor(selectedCheckboxColor))
                    .setRadius(4)
                    .setZLevel(getZLevel(Level.BACKGROUND_2))
                    .build();

            renderer.drawRect(selectedCheckboxForeground);

            // The outline fades out as the row becomes selected, with alpha 255 - value * 255
            // clamped to 0..255.
            var selectedCheckboxOutline = RectangleState.builder()
                    .setBounds(selectedCheckbox)
                    .setColor(adjustColor(new Color(48, 48, 51, (int) Math.clamp((255 - data.selectionAnimations.get(i).getValue() * 255), 0, 255))))
                    .setOutlineWidth(1)
                    .setRadius(4)
                    .setZLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRect(selectedCheckboxOutline);

            float iconSize = 8;

            var checkboxContentPosition = new Vector2f(
                    selectedCheckbox.getX() + selectedCheckboxWidth / 2f - iconSize / 2,
                    selectedCheckbox.getY() + selectedCheckboxHeight / 2f - iconSize / 2
            );

            // Rotate the check mark around its centre
            renderer.getMatrixStack().multiply(new Matrix4f().translate(checkboxContentPosition.x + iconSize / 2, checkboxContentPosition.y + iconSize / 2, 0));
            // The check mark swings from -180 to 0 degrees while the row becomes selected.
            renderer.getMatrixStack().multiply(new Matrix4f().rotateZ((float) Math.toRadians(MathUtils.lerpInt(-180, 0, data.selectionAnimations.get(i).getValue()))));
            renderer.getMatrixStack().multiply(new Matrix4f().translate(-(checkboxContentPosition.x + iconSize / 2), -(checkboxContentPosition.y + iconSize / 2), 0));

            // Alpha scales with the selection value, so the mark is invisible when unselected and
            // opaque when selected.
            var checkboxText = TextState.builder()
                    .setText("q")
                    .setPosition(checkboxContentPosition)
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setFontSize(iconSize)
                    .setColor(adjustColor(ColorUtils.lerpAlpha(adjustColor(Color.white), 0, 1f - data.selectionAnimations.get(i).getValue())))
                    .setZLevel(getZLevel(Level.TEXT_2))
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

        renderer.popClip();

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
                .setFontSize(fontSize)
                .setColor(adjustColor(color))
                .setZLevel(getZLevel(Level.TEXT_1))
                .build();

        renderer.drawText(textState);
    }

    public static void drawCategory(Category category, ClickGuiCategoryState state) {
        if (renderer == null || context == null) {
            return;
        }

        var id = categoryWidgetId(category.getName());
        var widgetState = context.getOrCreateState(id);

        String name = category.getName();

        // The sidebar entry grows from 36 to 192 wide as the expand animation runs.
        float width = (float) MathUtils.lerpInt(36, 192, state.expandAnimation.getValue());
        float height = 34;

        var bounds = getNextBounds(width, height);

        var hovered = isHovered(bounds, context.getMousePos()) && isMouseAvailable();
        var pressed = hovered && context.wasPressed(0);
        var clicked = hovered && context.wasClicked(0);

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
            state.indicatorAnimation = AnimatedFloat.animate(state.indicatorAnimation, Animation.builder()
                    .setFrom(bounds.getY())
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .build());

            var background = RectangleState.builder()
                    .setBounds(new Bounds(bounds.getX(), state.indicatorAnimation.getValue(), bounds.getWidth(), bounds.getHeight()))
                    .setRadius(6)
                    .setColor(adjustColor(new Color(30, 30, 33, 122)))
                    .setZLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRect(background);

            var outline = RectangleState.builder()
                    .setBounds(new Bounds(bounds.getX(), state.indicatorAnimation.getValue(), bounds.getWidth(), bounds.getHeight()))
                    .setRadius(6)
                    .setOutlineWidth(1)
                    .setColor(adjustColor(new Color(50, 50, 55, 122)))
                    .setZLevel(getZLevel(Level.BACKGROUND_1))
                    .build();

            renderer.drawRect(outline);

            float expandContentSize = 12;

            var expandContent = TextState.builder()
                    .setText("t")
                    .setPosition(new Vector2f(
                            bounds.getX() + bounds.getWidth() - 12 - expandContentSize,
                            state.indicatorAnimation.getValue() + 6 + expandContentSize / 2 - 1
                    ))
                    .setFont(FontService.getInstance().getFont(IconFont.class))
                    .setFontSize(expandContentSize)
                    .setColor(adjustColor(new Color(102, 102, 105, (int) (state.expandAnimation.getValue() * 255))))
                    .setZLevel(getZLevel(Level.TEXT_2))
                    .build();

            renderer.drawText(expandContent);
        }

        // getOrDefault with null lets the first frame for a category start a new animation.
        state.categoryAnimations.put(category, AnimatedFloat.animate(state.categoryAnimations.getOrDefault(category, null), Animation.builder()
                .setFrom(state.getCurrentCategory() == category ? 1f : 0f)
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
                .setFontSize(iconFontSize)
                .setColor(adjustColor(ColorUtils.lerpColor(
                        ThemeManager.getTheme().getPrimaryColor(),
                        adjustColor(new Color(172, 172, 175)),
                        1f - alpha
                )))
                .setZLevel(getZLevel(Level.TEXT_2))
                .build();
        renderer.drawText(icon);

        // The name is tinted by selection and faded out as the sidebar collapses, so only the icon
        // shows at width 36.
        var text = TextState.builder()
                .setText(name)
                .setPosition(new Vector2f(textX, textY))
                .setFont(font)
                .setFontSize((float) 12)
                .setColor(adjustColor(ColorUtils.lerpAlpha(
                        ColorUtils.lerpColor(
                                adjustColor(Color.white),
                                adjustColor(new Color(172, 172, 175)),
                                1f - alpha
                        ),
                        0,
                        1f - state.expandAnimation.getValue()
                )))
                .setZLevel(getZLevel(Level.TEXT_1))
                .build();
        renderer.drawText(text);
    }

    /**
     * This overload passes null for the parameter between step and suffix.
     */
    public static float drawSlider(String label, float value, float min, float max, float width, double step,
            String suffix) {
        return drawSlider(label, value, min, max, width, step, null, suffix);
    }

    /**
     * This overload passes null for both that parameter and the suffix.
     */
    public static float drawSlider(String label, float value, float min, float max, float width, double step) {
        return drawSlider(label, value, min, max, width, step, null, null);
    }
}
