/*
 * Draws one icon-font character, centred in a given box, at size 12 in the theme colour for offset
 * 0.
 */
package dalrevio.render.gl;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.render.IconRenderer;
import dalrevio.render.Level;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.joml.Vector2f;

@AllArgsConstructor
@Getter
public class GlyphIconRenderer implements IconRenderer {

    private final char icon;

    @Override
    public void render(Renderer renderer, Vector2f start, Vector2f size) {
        final Font font = FontService.getInstance().getFont(IconFont.class);
        // The width is measured at the same size 12 that is passed to setSize, so the centring
        // matches what is drawn.
        final float charWidth = FontWidthCache.getSingleCharWidth(font, icon, 12.0f);

        // Centring subtracts half the glyph from the box centre: start.x 10, size.x 20 and a width
        // of 8 give x = 10 + 10 - 4 = 16. The y position uses the font height at size 12 in the
        // same way.
        renderer.drawText(TextState.builder()
                .setLevel(Level.TEXT_2)
                .setText(String.valueOf(icon))
                .setPosition(new Vector2f(
                        start.x + (size.x / 2) - (charWidth / 2),
                        start.y + (size.y / 2) - (font.getFontHeight(12.0f) / 2.0f)
                ))
                .setSize(12.0f)
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .setColor(ThemeManager.getTheme().getColorForOffset(0L))
                .build());
    }
}
