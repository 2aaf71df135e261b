/*
 * Puts every child at the container's origin, offset only by its own left and top margins, so
 * children overlap. The total size is the largest margin-inclusive width and the largest
 * margin-inclusive height found among the children.
 */
package dalrevio.gui;

import lombok.Setter;

import org.joml.Vector2f;

@Setter
public class OverlayLayout implements Layout {
    public boolean fillHorizontal = false;
    public boolean fillVertical = false;
    public float padding = 0;

    @Override
    public void sort(Container container) {
        for (Control child : container.getChildren()) {
            var left = child.getMargin().getLeft();
            var right = child.getMargin().getRight();
            var top = child.getMargin().getTop();
            var bottom = child.getMargin().getBottom();

            // Right and bottom margins do not affect position, only the measured size.
            var xPos = left;
            var yPos = top;
            child.getBounds().setX(xPos);
            child.getBounds().setY(yPos);
        }
    }

    @Override
    public Vector2f calculateTotalSize(Container container) {
        // Starts at zero, so an empty container measures 0 by 0.
        float totalWidth = 0;
        float totalHeight = 0;
        for (Control child : container.getChildren()) {
            var left = child.getMargin().getLeft();
            var right = child.getMargin().getRight();
            var top = child.getMargin().getTop();
            var bottom = child.getMargin().getBottom();

            // For example, left 4 and right 6 around a 100-wide child give 110; width and height
            // maxima are taken separately, so they can come from different children.
            float childWidth = left + child.getBounds().getWidth() + right;
            float childHeight = top + child.getBounds().getHeight() + bottom;

            totalWidth = Math.max(totalWidth, childWidth);
            totalHeight = Math.max(totalHeight, childHeight);
        }

        return new Vector2f(totalWidth, totalHeight);
    }
}
