/*
 * Keeps a single process-wide focused object in a static field: focus replaces it, and isFocused
 * compares by identity, so equal but distinct objects do not count as focused.
 */
package dalrevio.gui;

public class InputFocus {
    private static Object focusedObject = null;

    public static boolean isFocused(Object object) {
        return focusedObject == object;
    }
    /**
     * Focus an object
     */
    public static void focus(Object object) {
        focusedObject = object;
    }

}
