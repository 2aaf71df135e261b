/*
 * Draws a clickable icon with a hover tint, a press animation, a ripple at the click point and an
 * optional tooltip below it. mouseButton only records a press inside the control. The click action
 * itself runs later from render, once the press animation passes clickThreshold, and it runs at
 * most once per press. render drives the hover, click and tooltip animations each frame. It draws
 * the background, outline, icon glyph and ripple clipped to the button, then draws the tooltip
 * outside the clip.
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

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

public class IconButton extends Control {

    /**
     * Run from render once the press animation crosses the threshold, never directly from the
     * mouse handler.
     */
    private final Runnable onClick;
    @Setter
    private Level backgroundLevel = Level.BACKGROUND_2;
    @Setter
    private Level textLevel = Level.TEXT_1;

    /**
     * Fraction of the press animation, from 0 to 1, at which onClick fires; at 0.05 the action
     * runs almost as soon as the animation starts.
     */
    @Setter
    private float clickThreshold = 0.05f;

    private AnimatedFloat clickAnimation;
    private AnimatedFloat unusedAnimation;
    private AnimatedFloat tooltipAnimation;

    private String tooltip = "";

    /**
     * Set by a press inside the control and cleared by render once the click animation reaches
     * exactly 1, which then sends the animation back toward 0.
     */
    private boolean pressed;
    /**
     * Last press point in the coordinates given to mouseButton; it is kept after the press, so the
     * ripple shrinks back to nothing as the animation falls.
     */
    private Vector2f clickPosition;
    /**
     * Guards onClick so that one press runs it once; it is reset on each new press.
     */
    private boolean actionInvoked = false;
    private AnimatedFloat hoverAnimation;

    //  Constructor without tooltip
    public IconButton(Bounds bounds, char icon, Runnable onClick) {
        super(String.valueOf(icon));
        this.onClick = onClick;
        this.setBounds(bounds);
    }

    //  Constructor with tooltip
    public IconButton(Bounds bounds, char icon, Runnable onClick, String tooltip) {
        super(String.valueOf(icon));
        this.onClick = onClick;
        this.tooltip = tooltip;
        this.setBounds(bounds);
    }

    @Override
    public boolean mouseButton(int x, int y, int button, boolean pressed) {
        // Only a press inside the control is consumed; releases and presses elsewhere return false
        // and leave the state as it is, so the animation never waits for a release.
        if (isMouseOver(new Vector2f(x, y))) {
            if (pressed) {
                this.pressed = true;
                this.clickPosition = new Vector2f(x, y);
                this.actionInvoked = false;
                return true;
            }
        }

        return false;
    }

    @Override
    public void render(Renderer renderer) {
        Vector2f mousePos = getMousePosition(renderer);

        hoverAnimation = AnimatedFloat.update(hoverAnimation, Animation.builder()
                .setTo(isInside(mousePos, getScreenSpaceBounds()) ? 1.0f : 0.0f)
                .setDuration(0.15f)
                .setEase(Ease.SINE_OUT)
                .build());

        // Background alpha goes from 10 at rest to 42 when fully hovered.
        final var color = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 10 + (int) (hoverAnimation.getValue() * 32f));

        clickAnimation = AnimatedFloat.update(clickAnimation, Animation.builder()
                .setTo(pressed ? 1.0f : 0.0f)
                .setDuration(0.15f)
                .setEase(Ease.SINE_OUT)
                .build());

        // The press animation rises to 1, and once pressed is cleared here it falls back toward 0
        // on later frames.
        if (clickAnimation.getValue() == 1.0f)
            pressed = false;

        // The threshold is checked while the animation rises, so the action runs a few frames
        // after the press rather than at release.
        if (clickAnimation.getValue() >= clickThreshold && !actionInvoked) {
            this.onClick.run();
            actionInvoked = true;
        }

        // Clips the background, icon and ripple to the button; the tooltip is drawn after
        // popScissor so it can lie outside it.
        renderer.pushScissor(getScreenSpaceBounds());

        var toRenderBounds = new Bounds(getScreenSpaceLocation().x, getScreenSpaceLocation().y, getBounds().getWidth(), getBounds().getHeight());
        renderer.drawRectangle(RectangleState.builder().setLevel(backgroundLevel).setBounds(toRenderBounds)
                .color(color)
                .setRounding(8f)
                .build());

        final var outlineColor = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 15);
        renderer.drawRectangle(RectangleState.builder().setLevel(backgroundLevel).setBounds(toRenderBounds)
                .color(outlineColor)
                .setRounding(8f)
                .outline(2f)
                .build());


        // Text
        final var font = FontService.getInstance().getFont(SuisseMediumFont.class);

        // The glyph is inset by 4 on each axis and sized to width minus 8, so a 32-wide button
        // draws a size-24 icon at offset (4, 4). Its color moves from the primary color to white
        // as the press animation rises.
        renderer.drawText(TextState.builder().setLevel(textLevel)
                .setText(getName())
                .setPosition(getScreenSpaceLocation().add(getBounds().getWidth() / 2.0f - (getBounds().getWidth() - 8f) / 2f, getBounds().getHeight() / 2.0f - (getBounds().getHeight() - 8f) / 2f))
                .setSize(getBounds().getWidth() - 8f)
                .setColor(ColorUtils.lerpColor(ThemeManager.getTheme().getPrimaryColor(), Color.white, clickAnimation.getValue()))
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .build());

        // The ripple is a rounded square with side 16 times the press value, centered on the click
        // point, so it grows to 16 by 16 and shrinks back as the animation falls.
        if (clickPosition != null) {
            renderer.drawRectangle(RectangleState.builder().setLevel(backgroundLevel).setBounds(new Bounds(clickPosition.x - clickAnimation.getValue() * 8f, clickPosition.y - clickAnimation.getValue() * 8f, clickAnimation.getValue() * 16f, clickAnimation.getValue() * 16f))
                    .color(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 100))
                    .setRounding(clickAnimation.getValue() * 8f)
                    .build());
        }

        renderer.popScissor();

        // The tooltip fades in over 0.2s while the mouse is over the button; its text is measured
        // with the medium text font, not the icon font.
        if (tooltip != null && !tooltip.isEmpty()) {
            Vector2f mousePosWS = getMousePosition(renderer);

            tooltipAnimation = AnimatedFloat.update(this.tooltipAnimation, Animation.builder()
                    .setTo(isInside(mousePosWS, getScreenSpaceBounds()) ? 1.0f : 0.0f)
                    .setDuration(0.2f)
                    .setEase(Ease.LINEAR)
                    .build());

            final float PAD_L = 8f;
            final float PAD_R = 8f;

            final float FONT_SIZE = 12f;

            final float textW = FontWidthCache.getWidth(font, tooltip, FONT_SIZE);
            // The box is the text width plus 8 of padding on each side and 24 high, centered under
            // the button with a gap of 4: a button at x=100 that is 32 wide with a 40-wide text
            // gives a 56-wide box at x=88.
            final float tooltipW = PAD_L + textW + PAD_R;
            final float tooltipH = 24f;
            final float tooltipX = getScreenSpaceBounds().getX() + getBounds().getWidth() / 2.0f - tooltipW / 2.0f;
            final float tooltipY = getScreenSpaceBounds().getY() + getBounds().getHeight() + 4f;

            final Bounds tooltipBounds = new Bounds(tooltipX, tooltipY, tooltipW, tooltipH);

            // Fill and border alphas scale with the fade, up to 61 and 15.
            final Color tooltipFillColor = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), (int) (tooltipAnimation.getValue() * 61));
            final Color tooltipBorderColor = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), (int) (tooltipAnimation.getValue() * 15));

            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_1)
                    .setBounds(tooltipBounds)
                    .color(tooltipFillColor)
                    .setRounding(8f)
                    .build());

            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_POPUP_1)
                    .setBounds(tooltipBounds)
                    .color(tooltipBorderColor)
                    .setRounding(8f)
                    .outline(2f)
                    .build());

            // The label is drawn twice at the same spot, first white up to alpha 161 and then the
            // primary color up to 94 over it, both fading with the tooltip.
            renderer.drawText(TextState.builder()
                            .setPosition(new Vector2f(
                                    tooltipX + tooltipBounds.getWidth() / 2.0f - FontWidthCache.getWidth(font, tooltip, FONT_SIZE) / 2.0f,
                                    tooltipY + FONT_SIZE - (font.getFontHeight(FONT_SIZE) / 2.0f)))
                            .setFont(font)
                            .setSize(12f)
                            .setText(this.tooltip)
                            .setColor(ColorUtils.withAlpha(Color.white, (int) (tooltipAnimation.getValue() * 161)))
                            .setLevel(Level.TEXT_POPUP_1)
                            .build()
            );

            renderer.drawText(TextState.builder()
                            .setPosition(new Vector2f(
                                    tooltipX + tooltipBounds.getWidth() / 2.0f - FontWidthCache.getWidth(font, tooltip, FONT_SIZE) / 2.0f,
                                    tooltipY + FONT_SIZE - (font.getFontHeight(FONT_SIZE) / 2.0f)))
                            .setFont(font)
                            .setSize(12f)
                            .setText(this.tooltip)
                            .setColor(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), (int) (tooltipAnimation.getValue() * 94)))
                            .setLevel(Level.TEXT_POPUP_1)
                            .build()
            );

        }
    }

    /**
     * Pairs a runnable with the tooltip text that goes with it.
     */
    public static class TooltipAction {

        private final Runnable runnable;

        @Getter
        private final String tooltip;

        public TooltipAction(Runnable runnable, String tooltip) {
            this.runnable = runnable;
            this.tooltip = tooltip;
        }

        public Runnable getRunnable() {
            return runnable;
        }
    }
}
