/*
 * A container that draws a rounded, blurred backdrop with a translucent dark tint over it, then
 * its children, all clipped by a scissor to its screen-space bounds.
 */
package dalrevio.render;

import dalrevio.gui.Container;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

public class BlurPanel extends Container {
    @Getter
    @Setter
    private float rounding;

    public BlurPanel(Bounds bounds, float rounding) {
        super(bounds, "Blur Panel");
        this.rounding = rounding;
    }

    @Override
    public void render(Renderer r) {
        r.pushScissor(getScreenSpaceBounds());

        // The blur-level rectangle goes first so the tint drawn next lies on top of it.
        r.drawRectangle(
                RectangleState.builder()
                        .setLevel(Level.BLUR)
                        .setBounds(getScreenSpaceBounds())
                        .setRounding(rounding)
                        .build()
        );
        r.drawRectangle(
                RectangleState.builder()
                        .setBounds(getScreenSpaceBounds())
                        .setRounding(rounding)
                        .color(new Color(14, 10, 25, 209))
                        .build()
        );

        // Children draw after both rectangles and inside the scissor, which is popped only
        // afterward.
        super.render(r);

        r.popScissor();
    }
}
