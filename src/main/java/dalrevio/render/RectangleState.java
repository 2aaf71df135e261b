package dalrevio.render;

import dalrevio.RectangleStateBuilderModeValue;

import java.awt.Color;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

/**
 * The "set" prefix names the builder methods setTl, setMode and so on; the helpers below call
 * those names.
 */
@Getter
@Setter
@Builder(setterPrefix = "set")
public class RectangleState {
    /**
     * The bounds of the rectangle.
     */
    public Bounds bounds;

    /**
     * The top-left color of the rectangle.
     */
    @Builder.Default
    public Color tl = Color.white;

    /**
     * The top-right color of the rectangle.
     */
    @Builder.Default
    public Color tr = Color.white;

    /**
     * The bottom-left color of the rectangle.
     */
    @Builder.Default
    public Color bl = Color.white;

    /**
     * The bottom-right color of the rectangle.
     */
    @Builder.Default
    public Color br = Color.white;

    /**
     * The radius of the rounding for the rectangle.
     */
    @Builder.Default
    public float rounding = 0.0f;

    /**
     * The mode of the rectangle.
     */
    @Builder.Default
    public RectangleStateBuilderModeValue mode = RectangleStateBuilderModeValue.FILL;

    /**
     * The thickness of the outline for the rectangle.
     */
    @Builder.Default
    public float outlineThickness = 0.0f;

    /**
     * The texture ID for the rectangle.
     */
    @Builder.Default
    public int texture = -1;

    /**
     * The gamma boost for the rectangle's texture.
     */
    @Builder.Default
    public float gammaBoost = 1.0f;

    /**
     * The rotation of the rectangle.
     */
    @Builder.Default
    public float rotation = 0.0f;

    /** Custom UV top-left (0,0 = top-left) */
    @Builder.Default
    public Vector2f uvTl = new Vector2f(0f, 0f);
    /** Custom UV top-right */
    @Builder.Default
    public Vector2f uvTr = new Vector2f(1f, 0f);
    /** Custom UV bottom-left */
    @Builder.Default
    public Vector2f uvBl = new Vector2f(0f, 1f);
    /** Custom UV bottom-right */
    @Builder.Default
    public Vector2f uvBr = new Vector2f(1f, 1f);

    @Builder.Default
    public Level level = Level.BACKGROUND_1;

    @Builder.Default
    public Object samarOverrideType = null;

    /**
     * Edge softness; a rectangle with smoothing above 0 gets a metadata slot (size, radius,
     * opacity) for rounded, anti-aliased edges.
     */
    @Builder.Default
    public float smoothing = 1.0f;

    @Builder.Default
    public float opacity = 1.0f;

    /**
     * Naming the builder class lets Lombok fill in its generated members while keeping these
     * helpers.
     */
    public static class RectangleStateBuilder {
        /**
         * Helper to create an outline rectangle with the specified thickness.
         * @param thickness The outline thickness
         * @return this builder with OUTLINE mode set
         */
        public RectangleStateBuilder outline(float thickness) {
            this.setMode(RectangleStateBuilderModeValue.OUTLINE);
            this.setOutlineThickness(thickness);
            return this;
        }

        /**
         * Like outline, but uses OUTLINE_INSIDE mode; each mode helper overwrites the mode, so the
         * last call wins.
         */
        public RectangleStateBuilder outlineInside(float thickness) {
            this.setMode(RectangleStateBuilderModeValue.OUTLINE_INSIDE);
            this.setOutlineThickness(thickness);
            return this;
        }

        /**
         * Sets custom UVs for all four corners.
         * tl/br are diagonal corners; tr/bl are the other diagonal.
         */
        public RectangleStateBuilder uv(Vector2f tl, Vector2f tr, Vector2f bl, Vector2f br) {
            this.setUvTl(tl);
            this.setUvTr(tr);
            this.setUvBl(bl);
            this.setUvBr(br);
            return this;
        }

        /**
         * Sets all four corners to one color; a later colors call replaces any of them.
         */
        public RectangleStateBuilder color(Color tl) {
            this.setTl(tl);
            this.setTr(tl);
            this.setBr(tl);
            this.setBl(tl);
            return this;
        }

        /**
         * Argument order is tl, tr, bl, br; every gradient helper below relies on this order.
         */
        public RectangleStateBuilder colors(Color tl, Color tr, Color bl, Color br) {
            this.setTl(tl);
            this.setTr(tr);
            this.setBl(bl);
            this.setBr(br);
            return this;
        }

        public RectangleStateBuilder colorsVertical(Color top, Color bottom) {
            return colors(top, top, bottom, bottom);
        }

        /**
         * Both left corners get left and both right corners get right.
         */
        public RectangleStateBuilder colorsHorizontal(Color left, Color right) {
            return colors(left, right, left, right);
        }

        /**
         * a goes on top-left and bottom-right, b on top-right and bottom-left.
         */
        public RectangleStateBuilder colorsDiagonal(Color a, Color b) {
            return colors(a, b, b, a);
        }

        /**
         * Swapped corners: b on top-left and bottom-right, a on top-right and bottom-left.
         */
        public RectangleStateBuilder colorsAntiDiagonal(Color a, Color b) {
            return colors(b, a, a, b);
        }

        /**
         * Changes only the mode; any outline thickness set earlier is kept.
         */
        public RectangleStateBuilder smoothed() {
            this.setMode(RectangleStateBuilderModeValue.SMOOTHED);
            return this;
        }
    }
}
