/*
 * Contract for placing a container's children and measuring the area they need.
 */
package dalrevio.gui;

import org.joml.Vector2f;

public interface Layout {
    void sort(Container container);
    Vector2f calculateTotalSize(Container container);
}
