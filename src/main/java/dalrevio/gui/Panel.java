/*
 * Container that first paints a translucent dark rounded rectangle over its screen-space bounds,
 * then lets Container render its children.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

public class Panel extends Container {
    @Getter
    @Setter
    private float rounding = 0;

    public Panel(Bounds bounds, float rounding) {
        super(bounds, "Panel");
        this.rounding = rounding;
    }

    @Override
    public void render(Renderer renderer) {
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .setRounding(rounding)
                .color(new Color(14, 10, 25, 209))
                .build());

        // Runs after the background so the children are issued after it.
        super.render(renderer);
    }
}
