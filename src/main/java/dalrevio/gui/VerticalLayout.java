/*
 * Stacks a container's children from top to bottom. sort writes each child's x and y into its
 * bounds, and also its width when fillWidth is set. calculateTotalSize reports the width and
 * height that stack needs without moving anything. Both walk the children in container order,
 * count each child's top and bottom margins, and read the same flags and spacing, so those should
 * be set before either method is called.
 */
package dalrevio.gui;

import lombok.Setter;

import org.joml.Vector2f;

public class VerticalLayout implements Layout {


    @Setter
    public boolean fillWidth = false;

    @Setter
    public boolean centerHorizontally = false;

    @Setter
    public float spacing = 0.0f;

    @Setter
    public float yOffset = 0.0f;

    @Override
    public void sort(final Container container) {
        // The first child starts at yOffset, and the running offset only grows in y.
        Vector2f offset = new Vector2f(0, yOffset);


        float containerWidth = container.getBounds().getWidth();

        for (Control child : container.getChildren()) {
            float ml = child.getMargin().getLeft();
            float mr = child.getMargin().getRight();
            float mt = child.getMargin().getTop();
            float mb = child.getMargin().getBottom();

            if (fillWidth) {
                child.getBounds().setWidth(containerWidth - ml - mr);

                child.getBounds().setX(ml);
            } else if (centerHorizontally) {
                // Margins are ignored when centering: with container width 200 and child width 50,
                // x is 100 - 25 = 75.
                child.getBounds().setX((containerWidth * 0.5f) - (child.getBounds().getWidth() * 0.5f));
            } else {
                child.getBounds().setX(ml);
            }

            child.getBounds().setY(offset.y + mt);

            // Advances past the child, its vertical margins and spacing, so in sort spacing
            // follows every child, including the last.
            offset = offset.add(new Vector2f(0, child.getBounds().getHeight() + mt + mb + spacing));
        }
    }

    @Override
    public Vector2f calculateTotalSize(Container container) {
        float totalHeight = 0.0f;
        float maxWidth = 0.0f;

        boolean first = true;

        for (Control child : container.getChildren()) {
            float ml = child.getMargin().getLeft();
            float mr = child.getMargin().getRight();
            float mt = child.getMargin().getTop();
            float mb = child.getMargin().getBottom();

            float cw = child.getBounds().getWidth();
            float ch = child.getBounds().getHeight();

            float w;

            if (fillWidth) {
                w = container.getBounds().getWidth() - ml - mr;
            } else {
                w = cw + ml + mr;
            }
            maxWidth = Math.max(maxWidth, w);

            totalHeight += mt + ch + mb;

            // spacing only goes between children, not before the first one
            if (!first) {
                totalHeight += spacing;
            } else {
                first = false;
            }
        }

        // For example, two children 20 high with no margins and spacing 5 give height 20 + 20 + 5
        // = 45, and yOffset is not counted.
        return new Vector2f(maxWidth, totalHeight);
    }
}
