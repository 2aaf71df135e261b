/*
 * Draws a thin horizontal rule: a control one unit tall and the given width, filled with white at
 * alpha 31 of 255, before the base control rendering runs.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;

import java.awt.Color;

public class HorizontalSeparator extends Control {

    public HorizontalSeparator(float width) {
        this.setBounds(new Bounds(0, 0, width, 1));
    }

    @Override
    public void render(Renderer renderer) {
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .color(new Color(255, 255, 255, 31))
                .build());

        super.render(renderer);
    }
}
