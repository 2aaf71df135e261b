/*
 * A two-value choice between the left and right side of the screen.
 */
package dalrevio.gui;

public enum ScreenSide {
    LEFT, RIGHT;
}
