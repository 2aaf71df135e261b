/*
 * Draws a vertical line one unit wide and of the given height, as a faint, mostly transparent
 * white rectangle, before the base control renders.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;

import java.awt.Color;

public class VerticalSeparator extends Control {

    public VerticalSeparator(float height) {
        setBounds(new Bounds(0f, 0f, 1f, height));
    }

    @Override
    public void render(Renderer renderer) {
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .color(new Color(255, 255, 255, 0x1f))
                .build());
        super.render(renderer);
    }
}
