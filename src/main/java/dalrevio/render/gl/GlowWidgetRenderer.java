/*
 * Draws HUD widget chrome: backgrounds, themed frames and small splitter squares. Backgrounds take
 * one of two looks, depending on whether the UI post-effect selection includes liquid glass. With
 * it, a liquid-glass pass goes under a translucent dark tint; without it, a faint blurred pass
 * goes under a denser dark fill. Frames stack an outline, a faint fill and a glow texture, each
 * tinted from the theme colour for a given offset.
 */
package dalrevio.render.gl;

import dalrevio.hud.WidgetRenderer;
import dalrevio.module.render.UserInterfaceModule;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;
import dalrevio.util.TextureUtils;

import java.awt.Color;

import org.joml.Vector2f;

public class GlowWidgetRenderer implements WidgetRenderer {

    /**
     * The same instance is returned by getSplitterSize and used for drawing, so a caller that
     * mutates the returned vector changes the size of every splitter.
     */
    private static final Vector2f splitterSize = new Vector2f(4.0f, 4.0f);

    /**
     * Loaded once, when the class is first initialised, and shared by every instance and by any
     * code that reads this public field.
     */
    public static final int glowTexture;

    static {
        final ResourceService resources = ResourceService.getInstance();

        final byte[] glowBytes = resources.getResourceBytes("glows/glow.png");

        glowTexture = TextureUtils.loadTextureWithMipmaps(glowBytes);
    }

    @Override
    public void drawBackground(Renderer renderer, Bounds bounds) {
        // On the liquid-glass path the glass effect is drawn first, then a dark tint at alpha 122
        // of 255 over the same rounded shape.
        if (UserInterfaceModule.postfx.isSelected(UserInterfaceModule.UserInterfacePostfx.LIQUID_GLASS)) {
            renderer.drawLiquidGlass(RectangleState.builder()
                    .setBounds(bounds)
                    .setRounding(12.0f)
                    .color(Color.white)
                    .build());

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(bounds.expand(0.0f))
                    .setRounding(12.0f)
                    .color(new Color(14, 10, 25, 122))
                    .build());
        } else {
            // Otherwise a blur at alpha 25 goes down first, and a fill at alpha 182 is laid over
            // it, which gives a darker panel than the glass path.
            renderer.drawBlur(RectangleState.builder()
                    .setBounds(bounds)
                    .setRounding(12.0f)
                    .color(new Color(14, 10, 25, 25))
                    .build());

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(bounds)
                    .setRounding(12.0f)
                    .color(new Color(14, 10, 25, 182))
                    .build());
        }
    }

    /**
     * Takes the same two paths as the fixed-radius overload, with the caller's corner radius in
     * place of 12.
     */
    @Override
    public void drawBackground(Renderer renderer, Bounds bounds, float cornerRadius) {
        if (UserInterfaceModule.postfx.isSelected(UserInterfaceModule.UserInterfacePostfx.LIQUID_GLASS)) {
            renderer.drawLiquidGlass(RectangleState.builder()
                    .setBounds(bounds)
                    .setRounding(cornerRadius)
                    .color(Color.white)
                    .build());

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(bounds.expand(0.0f))
                    .setRounding(cornerRadius)
                    .color(new Color(14, 10, 25, 122))
                    .build());
        } else {
            renderer.drawBlur(RectangleState.builder()
                    .setBounds(bounds)
                    .setRounding(cornerRadius)
                    .color(new Color(14, 10, 25, 25))
                    .build());

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(bounds)
                    .setRounding(cornerRadius)
                    .color(new Color(14, 10, 25, 182))
                    .build());
        }
    }

    @Override
    public void drawFrame(Renderer renderer, Bounds bounds) {
        // Delegates with offset 0, the same offset that GlyphIconRenderer and GlowPanel use for
        // their theme colour.
        this.drawFrame(renderer, bounds, 0L);
    }

    @Override
    public void drawFrame(Renderer renderer, Bounds bounds, long offset) {
        // Three layers share the bounds and a radius of 8: a 2-pixel inner outline at alpha 31, a
        // fill at alpha 10, then the glow texture in the full theme colour on Level.BACKGROUND_2.
        // All three take the same offset, so they use one theme colour that differs only in alpha.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .color(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(offset), 31))
                .outlineInside(2.0f)
                .setRounding(8.0f)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .color(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(offset), 10))
                .setRounding(8.0f)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_2)
                .setTexture(glowTexture)
                .color(ThemeManager.getTheme().getColorForOffset(offset))
                .setRounding(8.0f)
                .build());
    }

    @Override
    public void drawSplitter(Renderer renderer, Vector2f start) {
        // Draws a square of splitterSize with its top-left corner at start, in white at alpha 61
        // with slight rounding.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(start.x, start.y, splitterSize.x, splitterSize.y))
                .color(new Color(255, 255, 255, 61))
                .setRounding(1.0f)
                .build());
    }

    @Override
    public Vector2f getSplitterSize() {
        return splitterSize;
    }
}
