/*
 * Places a container's children in a fixed number of columns, dealing them out in turn, and stacks
 * each column downward from a shared starting yOffset. sort writes positions into the children's
 * bounds, and calculateTotalSize gives the spacing span and the tallest column's height from the
 * same distribution.
 */
package dalrevio.gui;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.joml.Vector2f;

@RequiredArgsConstructor
public class ColumnLayout implements Layout {

    private final int columns;
    private final float columnSpacing;
    @Setter
    @Getter
    private float yOffset = 0;

    @Override
    public void sort(Container parent) {
        // One running y position per column, all starting at yOffset. A columns value of 0 makes
        // index % columns throw ArithmeticException as soon as a child exists.
        Vector2f[] yOffsets = new Vector2f[columns];
        for (int i = 0; i < columns; i++) {
            yOffsets[i] = new Vector2f(0, yOffset);
        }

        float width = parent.getBounds().getWidth();
        float halfWidthThird = width * 0.5f;

        int index = 0;
        for (Control child : parent.getChildren()) {

            // Round robin: with 2 columns, children 0, 2 and 4 go in column 0 and children 1 and 3
            // in column 1.
            int column = (index % columns);
            float mL = child.getMargin().getLeft();
            // columnSpacing is the distance between the starts of neighboring columns, not a gap
            // added after a child's width.
            float pos = mL + (float) column * columnSpacing;
            float mR = child.getMargin().getRight();
            float mT = child.getMargin().getTop();
            float mM = child.getMargin().getBottom();

            child.getBounds().setX(pos);
            child.getBounds().setY(yOffsets[column].y + mT);

            // JOML's add changes the vector in place and returns it, so this advances that column
            // by the child's height plus its top and bottom margins.
            yOffsets[column] = yOffsets[column].add(new Vector2f(0, child.getBounds().getHeight() + mT + mM));


            index++;
        }
    }

    @Override
    public Vector2f calculateTotalSize(Container container) {
        float[] columnHeights = new float[columns];
        int maxWidth = 0;
        int index = 0;

        for (Control child : container.getChildren()) {
            int column = index % columns;
            float mT = child.getMargin().getTop();
            float mM = child.getMargin().getBottom();
            float height = child.getBounds().getHeight();
            columnHeights[column] += mT + height + mM;
            // Ends up as the number of columns used: the smaller of the child count and columns.
            maxWidth = Math.max(maxWidth, (column + 1));
            index++;
        }

        // Width covers only the spacing between the first and last used column, without any
        // child's width. Example: 3 children in 2 columns give 1 * columnSpacing.
        float totalWidth = maxWidth > 0 ? (maxWidth - 1) * columnSpacing : 0;
        float totalHeight = 0;
        //get Tallest Column
        for (float h : columnHeights) {
            // Example: with no margins and heights 20, 30 and 15 in 2 columns, the columns sum to
            // 35 and 30, so the height is 35; yOffset is not included.
            totalHeight = Math.max(totalHeight, h);
        }
        return new Vector2f(totalWidth, totalHeight);
    }
}
