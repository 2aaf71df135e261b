/*
 * Draws its screen-space bounds as a rectangle textured with the given texture id and tinted with
 * its color, after the base control rendering. Lombok accessors let both be changed between
 * frames.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImageControl extends Control {

    private int texture;
    private Color color;

    public ImageControl(Bounds bounds, int texture, Color color) {
        // The control's name carries the texture id.
        super("Image Control [%s]".formatted(texture));
        this.setBounds(bounds);
        this.texture = texture;
        this.color = color;
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .color(color)
                .setTexture(texture)
                .build());
    }
}
