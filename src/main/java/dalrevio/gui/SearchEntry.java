/*
 * A single selectable row drawn inside a SearchableContainer. On each render it asks the container
 * whether it is selected and eases a 0–1 toggle value toward that state over 0.25 s. It skips
 * drawing when scrolled outside the container, then draws the subclass icon, the label, a
 * horizontal gradient backdrop and a small dot with a glow, all faded by the toggle value. A press
 * on the row hands selection to the container and flags the list for a rebuild, which re-sorts
 * selected rows to the top.
 */
package dalrevio.gui;

import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

/**
 * One row in a SearchableContainer list. render and mouseButton cast getParent() to
 * SearchableContainer without a check, so the row must only be added to one.
 */
@Getter
abstract public class SearchEntry<T> extends Control {
    public SearchEntry(String identifier, String displayName, T value) {
        this.identifier = identifier;
        this.value = value;
        this.displayName = displayName;

        // The default size is 346 by 38, and 346 matches the container's width.
        setBounds(new Bounds(0, 0, 346, 38));
    }

    /**
     * This is loaded once, when the class is first initialised, and every row shares it as the
     * glow texture behind the dot.
     */
    private static final int glowTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("glows/glow_circle_category.png"));

    @Setter
    private Bounds currentRootScissors = null;
    private final T value;
    private final String identifier;
    private final String displayName;
    /**
     * This caches the container's answer from the last render, and the container's sort reads it,
     * so a change shows after one more render.
     */
    private boolean selected;

    /**
     * The value is null until the first render, where AnimatedFloat.update receives it as the
     * previous state.
     */
    private AnimatedFloat toggleAnimation;

    /**
     * The base point is 16 pixels from the left edge and 8 above the row's vertical centre at 19,
     * which centres an icon 16 pixels tall.
     */
    abstract public void renderIcon(Renderer renderer, Vector2f base);

    public void renderLabel(Renderer renderer) {
        // Text starts 44 pixels in (20 + 16 + 8), to the right of the icon, and is centred on y +
        // 19 using the font height at size 12.
        renderer.drawText(
                TextState.builder()
                        .setPosition(new Vector2f(getScreenSpaceLocation().x + 20 + 16 + 8, getScreenSpaceLocation().y + 19 - FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12) / 2f))
                        .setSize(12)
                        .setText(displayName)
                        .setColor(Color.white)
                        .setLevel(Level.TEXT_POPUP_1)
                        .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                        .build()
        );
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        SearchableContainer<T> container = (SearchableContainer<T>) getParent();

        // Selection is read first so the animation target follows the container's state on this
        // same frame.
        selected = container.isEntrySelected(this);
        toggleAnimation = AnimatedFloat.update(
                toggleAnimation,
                Animation
                .builder()
                .setTo(selected ? 1 : 0)
                .setDuration(0.25F)
                .setEase(Ease.SINE_OUT)
                .build()
        );

        // skip entries scrolled outside the visible list area
        if (currentRootScissors != null) {
            // Example with the container at y 100: a row at y 60 is skipped because 100 >= 90, and
            // a row at y 75 draws because 100 < 105. The next check skips rows starting at or
            // below the container's bottom (100 + 273 = 373).
            if (currentRootScissors.getY() >= getScreenSpaceBounds().getY() + 30) return;
            if (currentRootScissors.getY() + 273 <= getScreenSpaceBounds().getY()) return;
        }

        renderIcon(renderer, new Vector2f(getScreenSpaceLocation().x + 16, getScreenSpaceLocation().y + 19 - 8));
        renderLabel(renderer);

        // At toggle 0 both gradient ends are fully transparent; the white end's target alpha is 5
        // and the theme end's is 0.
        Color whiteGradientColor = ColorUtils.lerpAlpha(new Color(255, 255, 255, 0), 5, toggleAnimation.getValue());
        Color themeGradientColor = ColorUtils.lerpAlpha(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 0), 0, toggleAnimation.getValue());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .setLevel(Level.BACKGROUND_POPUP_1)
                .colorsHorizontal(themeGradientColor, whiteGradientColor)
                .build());

        // The factor is 1 - toggle, so an unselected row (toggle 0) gets a transparent dot and a
        // selected one (toggle 1) the full primary colour.
        Color circleColor = ColorUtils.lerpColor(ThemeManager.getTheme().getPrimaryColor(), ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 0), 1 - toggleAnimation.getValue());

        // The 4×4 dot sits at x + 322 and y + 17, so its centre lies on the row's centre line at
        // 19.
        Bounds circleBounds = new Bounds(getScreenSpaceLocation().x + 322, getScreenSpaceBounds().getY() + 19 - 2, 4, 4);

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(circleBounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(1)
                .color(circleColor)
                .build());

        // The glow is moved 4 up and left and is 12 wide (4 + 4 + 4), so it is centred on the dot.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(circleBounds.getX() - 4, circleBounds.getY() - 4, 12, 12))
                .setLevel(Level.BACKGROUND_POPUP_2)
                .setTexture(glowTexture)
                .color(circleColor)
                .setGammaBoost(1.25F)
                .build());
    }

    @Override
    public boolean mouseButton(int x, int y, int button, boolean pressed) {
        // Only presses act here; releases and clicks outside the row fall through to the base
        // handler.
        if (isMouseOver(new Vector2f(x, y)) && pressed) {
            SearchableContainer<T> container = (SearchableContainer<T>) getParent();
            container.selectEntry(this);
            // The refresh flag makes the container rebuild and re-sort its children on its next
            // render.
            container.setNeedsRefresh(true);
            return true;
        }

        return super.mouseButton(x, y, button, pressed);
    }
}
