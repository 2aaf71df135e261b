package dalrevio.gui;
import dalrevio.font.Font;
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
import dalrevio.util.NumberFormatter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * Immediate-mode widgets: each call lays out, draws and handles input for one widget in a single
 * pass, so it must run every frame. Per-widget state survives between frames in context, keyed by
 * widget id. With no renderer or context, every widget returns its input unchanged.
 */
public class ImmediateGui {
    private static GuiContext context;
    private static Renderer renderer;
    private static final Color labelColor;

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
            this.progressAnimation = AnimatedFloat.unresolvedMethod1744(progressAnimation,
                Animation.unresolvedMethod0918()
                    .unresolvedMethod1204(progress)
                    .setDuration(0.1f)
                    .setEase(Ease.SINE_OUT)
                    .unresolvedMethod1206()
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
            key = toWidgetId(label);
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

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
            .setText(label)
            .setPosition(new Vector2f(lBounds.getX(), textY))
            .setFont(font)
            .unresolvedMethod1735(fontSize)
            .unresolvedMethod1734(adjustColor(Color.white))
            .unresolvedMethod1737(getZLevel(Level.TEXT_1))
            .unresolvedMethod1739());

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
            renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(progressText)
                .setPosition(new Vector2f(progressX, textY))
                .setFont(font)
                .unresolvedMethod1735(fontSize)
                .unresolvedMethod1734(adjustColor(Color.white))
                .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                .unresolvedMethod1739());

            // Steps past the value text and the same 2-px gap, so the suffix lands where the width
            // sum above reserved it.
            progressX += FontWidthCache.getWidth(font, progressText, fontSize) + 2;

            // draw the suffix
            renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(suffix)
                .setPosition(new Vector2f(progressX, textY + 1))
                .setFont(font)
                .unresolvedMethod1735(fontSize - 2)
                .unresolvedMethod1734(adjustColor(new Color(172, 172, 175, 255)))
                .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                .unresolvedMethod1739());
        } else {
            String progressText = NumberFormatter.getTextValue(value, decimalPlace);

            // draw the text at the position
            renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(progressText)
                .setPosition(new Vector2f(lBounds.getX() + width - FontWidthCache.getWidth(font, progressText, 12), textY))
                .setFont(font)
                .unresolvedMethod1735(fontSize)
                .unresolvedMethod1734(adjustColor(Color.white))
                .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                .unresolvedMethod1739());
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
        boolean isBoxHovered = (isPointInside(sliderBounds.unresolvedMethod0268(0, 2), context.getMousePos())
            || (state.unresolvedMethod1493() && isPointInside(lBounds, context.getMousePos()))) && canInteract();
        boolean isLeftMouseDown = isBoxHovered && context.unresolvedMethod0159(0);

        if (isLeftMouseDown && !state.unresolvedMethod1493()) {
            // A drag starts only if no id containing "_slider" is active, so one slider cannot
            // steal another's drag.
            if (context.getActiveWidget() == null || !context.getActiveWidget().contains(new String("_slider"))) {
                state.unresolvedMethod1496(true);
                context.setActiveWidget(key + "_slider");
                state.setDragStartX(context.getMousePos().x);
                state.setDragStartValue(value);
                context.setActiveWidget(key);
            }
        }

        if (state.unresolvedMethod1493() && context.unresolvedMethod0159(0)) {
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
        if (!context.unresolvedMethod0159(0)) {
            state.unresolvedMethod1496(false);
            context.setActiveWidget(null);
        }

        // draw the track and the filled part
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
            .setBounds(sliderBounds)
            .unresolvedMethod0885(adjustColor(new Color(30, 30, 33, 122)))
            .unresolvedMethod0896(1.75f)
            .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
            .unresolvedMethod0908());
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
            .setBounds(currentBounds)
            .unresolvedMethod0885(adjustColor(ThemeManager.getTheme().getPrimaryColor()))
            .unresolvedMethod0896(1.75f)
            .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
            .unresolvedMethod0908());

        // outline
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
            .setBounds(circleOutlineBounds)
            .unresolvedMethod0885(adjustColor(ThemeManager.getTheme().getPrimaryColor()))
            .unresolvedMethod0896(3.5f)
            .unresolvedMethod0906(getZLevel(Level.BACKGROUND_3))
            .unresolvedMethod0908());

        // inside
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
            .setBounds(circleBounds)
            .unresolvedMethod0885(adjustColor(Color.white))
            .unresolvedMethod0896(3.0f)
            .unresolvedMethod0906(getZLevel(Level.BACKGROUND_3))
            .unresolvedMethod0908());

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
            this.checkAnimation = AnimatedFloat.unresolvedMethod1744(checkAnimation,
                Animation.unresolvedMethod0918()
                    .unresolvedMethod1204(checked ? 1.0f : 0.0f)
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .unresolvedMethod1206()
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
        String key = toWidgetId(label);
        WidgetState state = context.getOrCreateState(key);

        if (state.getCustomData() == null) {
            state.setCustomData(new CheckboxWidgetData(initial));
        }

        CheckboxWidgetData data = (CheckboxWidgetData) state.getCustomData();
        // initial only seeds the first frame. Afterwards the toggled value lives in data.
        boolean checked = data.checked;
        float checkboxWidth = 12;

        Bounds bounds = getNextBounds(width, checkboxWidth);

        boolean isHovered = isPointInside(bounds, context.getMousePos()) && canInteract();
        boolean isClicked = (isHovered && context.unresolvedMethod0160(0)) ||
            (isHovered && context.unresolvedMethod0161(0) && state.unresolvedMethod1492());

        // toggle state on click
        if (isClicked) {
            checked = !checked;
            data.checked = checked;
        }

        // Must run before any getAnimValue call below.
        data.updateAnimation();

        // background
        Color backgroundColor = ColorUtils.lerpColor(adjustColor(new Color(36, 36, 39, 122)), ThemeManager.getTheme().getPrimaryColor(), data.getAnimValue());

        // The square is right-aligned in the row, and the label takes the left side.
        Bounds squareBounds = new Bounds(
            bounds.getX() + width - checkboxWidth,
            bounds.getY(),
            checkboxWidth,
            checkboxWidth
        );

        // Background and outline both fill squareBounds. The outline's alpha is 255 - anim * 255,
        // so it fades as the box fills: anim 0.5 gives 127.
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
            .setBounds(squareBounds)
            .unresolvedMethod0885(adjustColor(backgroundColor))
            .unresolvedMethod0896(4)
            .unresolvedMethod0906(getZLevel(Level.BACKGROUND_2))
            .unresolvedMethod0908());

        // outline
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
            .setBounds(squareBounds)
            .unresolvedMethod0885(adjustColor(new Color(48, 48, 51, (int) Math.clamp(255 - data.getAnimValue() * 255, 0, 255))))
            .unresolvedMethod0883(1)
            .unresolvedMethod0896(4)
            .unresolvedMethod0906(getZLevel(Level.BACKGROUND_2))
            .unresolvedMethod0908());

        // draw the checkbox mark, rotated around its center
        float texSize = 8;
        Vector2f texPos = new Vector2f(
            squareBounds.getX() + (checkboxWidth / 2) - (texSize / 2),
            squareBounds.getY() + (checkboxWidth / 2) - (texSize / 2)
        );

        // Translate to the mark's centre, rotate, then translate back, so the rotation pivots on
        // the square's centre (texPos + 4 = square.x + 6). The angle runs from -180 unchecked to 0
        // checked.
        renderer.getMatrixStack().unresolvedMethod0355(new Matrix4f()
            .translate(texPos.x + (texSize / 2), texPos.y + (texSize / 2), 0));
        renderer.getMatrixStack().unresolvedMethod0355(new Matrix4f()
            .rotateZ((float) Math.toRadians(MathUtils.lerpInt(-180, 0, data.getAnimValue()))));
        renderer.getMatrixStack().unresolvedMethod0355(new Matrix4f()
            .translate(-(texPos.x + (texSize / 2)), -(texPos.y + (texSize / 2)), 0));

        Font font = FontService.getInstance().getFont(IconFont.class);

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
            .setText("q")
            .setPosition(texPos)
            .setFont(font)
            .unresolvedMethod1735(texSize)
            .unresolvedMethod1734(adjustColor(ColorUtils.lerpAlpha(adjustColor(Color.white), 0, 1 - data.getAnimValue())))
            .unresolvedMethod1737(getZLevel(Level.TEXT_2))
            .unresolvedMethod1739());

        // One call for each of the three matrices applied above. Keep the counts equal if a matrix
        // is added or removed.
        renderer.getMatrixStack().unresolvedMethod0357();
        renderer.getMatrixStack().unresolvedMethod0357();
        renderer.getMatrixStack().unresolvedMethod0357();

        // draw the label
        Font labelFont = FontService.getInstance().getFont(SuisseMediumFont.class);

        float textSize = 12;
        float textX = bounds.getX();
        float textY = bounds.getY();

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
            .setText(label)
            .setPosition(new Vector2f(textX, textY))
            .setFont(labelFont)
            .unresolvedMethod1735(textSize)
            .unresolvedMethod1734(adjustColor(labelColor))
            .unresolvedMethod1737(getZLevel(Level.TEXT_1))
            .unresolvedMethod1739());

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

        String key = toWidgetId(label);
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
            AnimatedFloat animation = AnimatedFloat.unresolvedMethod1744(data.slotAnimations.get(I),
                Animation.unresolvedMethod0918()
                    .unresolvedMethod1204(newSelectedSlots.contains(I) ? 1.0F : 0.0F)
                    .setDuration(0.15f)
                    .setEase(Ease.SINE_OUT)
                    .unresolvedMethod1206());

            data.slotAnimations.put(I, animation);

            AnimatedFloat anim = data.slotAnimations.get(I);

            // background
            Color backgroundColor = ColorUtils.lerpColor(adjustColor(new Color(36, 36, 39, 122)), ThemeManager.getTheme().getPrimaryColor(), anim.getValue());

            int spaceBetweenBoxes = 16;

            // Slot 8 is right-aligned and each lower slot sits 16 px further left. Example: x 0,
            // width 319 puts slot 8 at 307 and slot 0 at 179.
            Bounds squareBounds = new Bounds(
                bounds.getX() + width - squareWidth - spaceBetweenBoxes * (8 - I),
                bounds.getY(),
                squareWidth,
                squareWidth
            );

            boolean isHovered = isPointInside(squareBounds, context.getMousePos());
            boolean isClicked = isHovered && context.unresolvedMethod0160(0);

            if (isClicked) {
                if (newSelectedSlots.contains(I)) {
                    // Boxed so remove(Object) drops the value I, not the element at index I.
                    newSelectedSlots.remove((Integer) I);
                } else {
                    newSelectedSlots.add(I);
                }
            }

            renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(squareBounds)
                .unresolvedMethod0885(adjustColor(backgroundColor))
                .unresolvedMethod0896(4)
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_2))
                .unresolvedMethod0908());

            // outline
            renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(squareBounds)
                .unresolvedMethod0885(adjustColor(new Color(48, 48, 51, (int) Math.clamp(255 - anim.getValue() * 255, 0, 255))))
                .unresolvedMethod0883(1)
                .unresolvedMethod0896(4)
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_2))
                .unresolvedMethod0908());

            // draw the checkbox mark, rotated around its center
            float texSize = 8;
            Vector2f texPos = new Vector2f(
                squareBounds.getX() + (squareWidth / 2) - (texSize / 2),
                squareBounds.getY() + (squareWidth / 2) - (texSize / 2)
            );

            renderer.getMatrixStack().unresolvedMethod0355(new Matrix4f()
                .translate(texPos.x + (texSize / 2), texPos.y + (texSize / 2), 0));
            renderer.getMatrixStack().unresolvedMethod0355(new Matrix4f()
                .rotateZ((float) Math.toRadians(MathUtils.lerpInt(-180, 0, anim.getValue()))));
            renderer.getMatrixStack().unresolvedMethod0355(new Matrix4f()
                .translate(-(texPos.x + (texSize / 2)), -(texPos.y + (texSize / 2)), 0));

            Font font = FontService.getInstance().getFont(IconFont.class);

            renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText("q")
                .setPosition(texPos)
                .setFont(font)
                .unresolvedMethod1735(texSize)
                .unresolvedMethod1734(adjustColor(ColorUtils.lerpAlpha(adjustColor(Color.white), 0, 1 - anim.getValue())))
                .unresolvedMethod1737(getZLevel(Level.TEXT_2))
                .unresolvedMethod1739());

            // One call for each of the three matrices applied above in this iteration.
            renderer.getMatrixStack().unresolvedMethod0357();
            renderer.getMatrixStack().unresolvedMethod0357();
            renderer.getMatrixStack().unresolvedMethod0357();
        }

        // draw the label
        Font labelFont = FontService.getInstance().getFont(SuisseMediumFont.class);

        float textSize = 12;
        float textX = bounds.getX();
        float textY = bounds.getY();

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
            .setText(label)
            .setPosition(new Vector2f(textX, textY))
            .setFont(labelFont)
            .unresolvedMethod1735(textSize)
            .unresolvedMethod1734(adjustColor(labelColor))
            .unresolvedMethod1737(getZLevel(Level.TEXT_1))
            .unresolvedMethod1739());

        return newSelectedSlots;
    }

    public static Color getColor(String label, Color initial, float alpha) {
        return getThemedColor(label, initial, alpha, false);
    }
}
