/*
 * Enumerates four rectangle mode constants.
 */
package dalrevio;

public enum RectangleStateBuilderModeValue {
    FILL,
    OUTLINE,
    OUTLINE_INSIDE,
    SMOOTHED
}
