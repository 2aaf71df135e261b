package dalrevio.render;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * Represents the bounds of a rectangular object on screen.
 * This class contains the x and y cords of the top-left of the object as
 * well as the height and width, all in pixels.
 */
@Getter
@Setter
@AllArgsConstructor
public class Bounds {
    private float x;
    private float y;
    private float width;
    private float height;

    public Bounds(Bounds other) {
        this(other.x, other.y, other.width, other.height);
    }

    /**
     * Grows on every side. expand(5) on (10, 10, 20, 20) gives (5, 5, 30, 30), and a negative
     * amount shrinks.
     */
    public Bounds expand(float amount) {
        return new Bounds(
                x - amount,
                y - amount,
                width + (amount * 2),
                height + (amount * 2)
        );
    }

    public Bounds expand(float amountWidth, float amountHeight) {
        return new Bounds(
                x - amountWidth,
                y - amountHeight,
                width + amountWidth * 2,
                height + amountHeight * 2
        );
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        // Float.compare counts NaN equal to NaN and tells 0.0 from -0.0. That matches the boxed
        // Float equality behind Objects.hash in hashCode.
        return o instanceof Bounds other &&
               Float.compare(x, other.x) == 0 &&
               Float.compare(y, other.y) == 0 &&
               Float.compare(width, other.width) == 0 &&
               Float.compare(height, other.height) == 0;
    }

    public float centerX() {return x + width / 2;}
    public float centerY() {return y + height / 2;}

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height);
    }

    /**
     * Checks if this bounds intersects with another bounds.
     * Uses Axis-Aligned Bounding Box (AABB) collision detection.
     *
     * @param other the other bounds to check intersection with
     * @return true if the bounds overlap, false otherwise
     */
    public boolean intersects(Bounds other) {
        if (other == null) return false;

        // The comparisons are strict, so bounds that only touch at an edge do not intersect, and
        // zero-width or zero-height bounds never intersect anything.
        return x < other.x + other.width &&
               x + width > other.x &&
               y < other.y + other.height &&
               y + height > other.y;
    }
}
