/*
 * UI control that draws one string with a font, size, colour and render level. The constructor
 * uses the identifier as the initial text and sizes the bounds from it. Each render lets Control
 * render first, then resizes the bounds to the current text, then draws at the control's
 * screen-space location.
 */
package dalrevio;

import dalrevio.font.Font;
import dalrevio.font.FontWidthCache;
import dalrevio.gui.Control;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

public class TextLabel extends Control {
    @Getter
    @Setter
    private float size;
    @Getter
    @Setter
    private Font font;
    @Getter
    @Setter
    private String text;
    @Getter
    @Setter
    private Color color = Color.white;
    @Getter
    @Setter
    private Level level = Level.TEXT_1;

    public TextLabel(String identifier, Font font, float size) {
        super(identifier);
        this.text = identifier;
        this.font = font;
        this.size = size;
        // Height is line height times size, so a line height of 10 at size 1.5 gives 15. Width
        // comes from FontWidthCache at the same size.
        this.setBounds(new Bounds(0f, 0f, FontWidthCache.getWidth(font, identifier, size), font.getMetrics().getLineHeight() * size));
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);
        // Re-measured every frame because text, font and size can change through setters.
        // super.render has already run, so it saw the previous bounds.
        this.getBounds().setWidth(FontWidthCache.getWidth(font, text, size));
        this.getBounds().setHeight(font.getMetrics().getLineHeight() * size);
        renderer.drawText(TextState
                .builder()
                .setPosition(getScreenSpaceLocation())
                .setText(text)
                .setLevel(level)
                .setFont(font)
                .setSize(size)
                .setColor(color)
                .build());
    }
}
