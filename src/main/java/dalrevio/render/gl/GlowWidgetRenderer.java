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
     * getSplitterSize returns this one shared vector, so a caller that mutates it changes every
     * splitter.
     */
    private static final Vector2f splitterSize = new Vector2f(4.0f, 4.0f);

    /**
     * Loaded once when the class initializes and shared by all instances.
     */
    public static final int glowTexture;

    static {
        final ResourceService resources = ResourceService.getInstance();

        final byte[] glowBytes = resources.getResourceBytes("glows/glow.png");

        glowTexture = TextureUtils.loadTextureWithMipmaps(glowBytes);
    }

    @Override
    public void drawBackground(Renderer renderer, Bounds bounds) {
        // The liquid-glass path draws a white backdrop under a tint at alpha 122. The other path
        // draws a faint rectangle behind at alpha 25 plus a tint at alpha 182.
        if (UserInterfaceModule.postfx.isEnabled(UserInterfaceModule.UserInterfacePostfx.LIQUID_GLASS)) {
            renderer.drawBackdrop(RectangleState.create()
                    .setBounds(bounds)
                    .setRadius(12.0f)
                    .setColor(Color.white)
                    .build());

            renderer.drawRectangle(RectangleState.create()
                    .setBounds(bounds.inset(0.0f))
                    .setRadius(12.0f)
                    .setColor(new Color(14, 10, 25, 122))
                    .build());
        } else {
            renderer.drawRectangleBehind(RectangleState.create()
                    .setBounds(bounds)
                    .setRadius(12.0f)
                    .setColor(new Color(14, 10, 25, 25))
                    .build());

            renderer.drawRectangle(RectangleState.create()
                    .setBounds(bounds)
                    .setRadius(12.0f)
                    .setColor(new Color(14, 10, 25, 182))
                    .build());
        }
    }

    @Override
    public void drawBackground(Renderer renderer, Bounds bounds, float cornerRadius) {
        if (UserInterfaceModule.postfx.isEnabled(UserInterfaceModule.UserInterfacePostfx.LIQUID_GLASS)) {
            renderer.drawBackdrop(RectangleState.create()
                    .setBounds(bounds)
                    .setRadius(cornerRadius)
                    .setColor(Color.white)
                    .build());

            renderer.drawRectangle(RectangleState.create()
                    .setBounds(bounds.inset(0.0f))
                    .setRadius(cornerRadius)
                    .setColor(new Color(14, 10, 25, 122))
                    .build());
        } else {
            renderer.drawRectangleBehind(RectangleState.create()
                    .setBounds(bounds)
                    .setRadius(cornerRadius)
                    .setColor(new Color(14, 10, 25, 25))
                    .build());

            renderer.drawRectangle(RectangleState.create()
                    .setBounds(bounds)
                    .setRadius(cornerRadius)
                    .setColor(new Color(14, 10, 25, 182))
                    .build());
        }
    }

    @Override
    public void drawFrame(Renderer renderer, Bounds bounds) {
        // Offset 0 takes the theme color at its base offset.
        this.drawFrame(renderer, bounds, 0L);
    }

    @Override
    public void drawFrame(Renderer renderer, Bounds bounds, long offset) {
        // Three layers share one theme color: a 2-pixel border at alpha 31, a fill at alpha 10,
        // and the glow texture on the BACKGROUND_2 level.
        renderer.drawRectangle(RectangleState.create()
                .setBounds(bounds)
                .setColor(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(offset), 31))
                .setBorderWidth(2.0f)
                .setRadius(8.0f)
                .build());

        renderer.drawRectangle(RectangleState.create()
                .setBounds(bounds)
                .setColor(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(offset), 10))
                .setRadius(8.0f)
                .build());

        renderer.drawRectangle(RectangleState.create()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_2)
                .setTexture(glowTexture)
                .setColor(ThemeManager.getTheme().getColorForOffset(offset))
                .setRadius(8.0f)
                .build());
    }

    @Override
    public void drawSplitter(Renderer renderer, Vector2f start) {
        // The splitter is a 4x4 white square at alpha 61.
        renderer.drawRectangle(RectangleState.create()
                .setBounds(new Bounds(start.x, start.y, splitterSize.x, splitterSize.y))
                .setColor(new Color(255, 255, 255, 61))
                .setRadius(1.0f)
                .build());
    }

    @Override
    public Vector2f getSplitterSize() {
        return splitterSize;
    }
}
