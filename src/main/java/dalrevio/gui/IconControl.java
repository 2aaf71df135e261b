/*
 * Draws a single glyph from the icon font at twice its size value, and resets its own bounds each
 * frame to the glyph's measured size.
 */
package dalrevio.gui;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

public class IconControl extends Control {

    @Getter
    @Setter
    private char icon;
    @Setter
    private float size;
    @Getter
    @Setter
    private Color color;

    @Getter
    @Setter
    private boolean highlighted = false;

    /**
     * Width is the cached width of the one char at scale*2, and height is the font's line height
     * times scale*2, so size 8 gives a glyph drawn and measured at 16.
     */
    private static Vector2f getSize(Font font, char c, float scale) {
        final float y = font.getMetrics().getLineHeight();
        final float w = FontWidthCache.getSingleCharWidth(font, c, scale * 2);

        return new Vector2f(w, y * (scale * 2));
    }

    public IconControl(char icon, float size, Color color) {
        super("Icon '%s'".formatted(icon));
        this.icon = icon;
        this.size = size;
        this.color = color;

        // Starts as a size-by-size square; render replaces it with the measured glyph, so a layout
        // that runs before the first render sees the initial square.
        this.setBounds(new Bounds(0, 0, size, size));
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        final var font = FontService.getInstance().getFont(IconFont.class);

        var wh = getSize(font, icon, size);
        this.getBounds().setWidth(wh.x);
        this.getBounds().setHeight(wh.y);

        renderer.drawText(TextState.builder()
                .setText(String.valueOf(icon))
                .setPosition(getScreenSpaceLocation())
                .setSize(size * 2)
                .setLevel(Level.TEXT_2)
                .setColor(color)
                .setFont(font)
                .build());
    }
}
