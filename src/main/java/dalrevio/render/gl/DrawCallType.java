/*
 * writeData handles TEXT_CHARACTER apart and treats every other kind as a rectangle.
 */
package dalrevio.render.gl;

public enum DrawCallType {
    RECTANGLE_COLORED,
    RECTANGLE_TEXTURED,
    BREAK_BATCH,
    TEXT_CHARACTER,
    LIQUID_GLASS
}
