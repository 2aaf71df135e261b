/*
 * Arranges a container's children in one row: children floating RIGHT are packed as a group
 * against the right edge, and every other child is packed from the left edge. Each child advances
 * the row by its horizontal margins plus the shared spacing. sort writes x, y and, with
 * fillHeight, height straight into each child's bounds. calculateTotalSize reports the row's width
 * and tallest height without moving anything. The public fields are read on every call, so a
 * change takes effect on the next layout pass.
 */
package dalrevio.gui;

import dalrevio.ControlFloating;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

import org.joml.Vector2f;

public class HorizontalLayout implements Layout {

    /**
     * When true, each child is stretched to the container height minus its own top and bottom
     * margins; this takes precedence over centerVertically.
     */
    @Setter
    public boolean fillHeight = false;

    @Setter
    public boolean centerVertically = false;

    @Setter
    public float spacing = 0;

    @Override
    public void sort(Container container) {
        float width = container.getBounds().getWidth();
        float height = container.getBounds().getHeight();
        float halfHeight = height * 0.5f;

        var leftChildren = new ArrayList<Control>();
        var rightChildren = new ArrayList<Control>();

        // Children keep their container order within each group, and any floating value other than
        // RIGHT goes to the left group.
        for (var child : container.getChildren()) {
            if (child.getFloating() == ControlFloating.RIGHT)
                rightChildren.add(child);
            else
                leftChildren.add(child);
        }

        var currentPos = new Vector2f(0, 0);
        for (var child : leftChildren) {
            positionChild(child, currentPos, height, halfHeight);

            // JOML add changes currentPos in place; the step is margin-left + width + margin-right
            // + spacing, and the spacing added after the last child is never used.
            currentPos = currentPos.add(new Vector2f(child.getBounds().getWidth() +
                    child.getMargin().getLeft() + child.getMargin().getRight() + spacing, 0));
        }

        if (!rightChildren.isEmpty()) {
            float groupWidth = getGroupWidth(rightChildren);

            // Right-aligns the group: with container width 200, two right children 30 wide with 2
            // on each side and spacing 4, groupWidth is 34+34+4=72, so packing starts at 128 and
            // the last child's right margin ends exactly at 200.
            currentPos = new Vector2f(width - groupWidth, 0);
            for (var child : rightChildren) {
                positionChild(child, currentPos, height, halfHeight);

                currentPos = currentPos.add(new Vector2f(child.getBounds().getWidth() +
                        child.getMargin().getLeft() + child.getMargin().getRight() + spacing, 0));
            }
        }
    }

    private void positionChild(Control child, Vector2f currentPos, float height, float halfHeight) {
        float l = child.getMargin().getLeft();
        float r = child.getMargin().getRight();
        float t = child.getMargin().getTop();
        float b = child.getMargin().getBottom();

        if (this.fillHeight) {
            child.getBounds().setHeight(height - t - b);
            child.getBounds().setY(t);
        } else if (this.centerVertically) {
            child.getBounds().setY(halfHeight - child.getBounds().getHeight() * 0.5f);
        } else {
            child.getBounds().setY(t);
        }

        child.getBounds().setX(currentPos.x + l);
    }

    /**
     * Counts spacing only between children, n-1 times, while sort advances by spacing after each
     * child.
     */
    private float getGroupWidth(List<Control> children) {
        float groupWidth = 0;
        boolean first = true;

        for (var child : children) {
            groupWidth += child.getMargin().getLeft() + child.getBounds().getWidth() + child.getMargin().getRight();

            if (!first)
                groupWidth += spacing;
            else
                first = false;
        }

        return groupWidth;
    }

    @Override
    public Vector2f calculateTotalSize(Container container) {
        float totalWidth = 0;
        float maxHeight = 0;

        boolean firstControl = true;

        // Sums every child regardless of floating, as if both groups sat edge to edge; for
        // example, three 10-wide children with no margins and spacing 5 give 30+10=40.
        for (var child : container.getChildren()) {
            float l = child.getMargin().getLeft();
            float r = child.getMargin().getRight();
            float t = child.getMargin().getTop();
            float b = child.getMargin().getBottom();

            float w = child.getBounds().getWidth();
            float h = child.getBounds().getHeight();

            float childHeight;

            // Under fillHeight the reported height is the container's height less this child's
            // vertical margins, so the child with the smallest margins sets the maximum.
            if (this.fillHeight)
                childHeight = container.getBounds().getHeight() - t - b;
            else
                childHeight = h + t + b;

            maxHeight = Math.max(maxHeight, childHeight);

            totalWidth += l + w + r;

            if (!firstControl) {
                totalWidth += spacing;
            } else
                firstControl = false;
        }

        return new Vector2f(totalWidth, maxHeight);
    }
}
