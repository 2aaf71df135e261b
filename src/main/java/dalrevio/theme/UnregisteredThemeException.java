package dalrevio.theme;

/**
 * Thrown by ThemeManager when asked to select a theme it did not register.
 */
public class UnregisteredThemeException extends RuntimeException {
    public UnregisteredThemeException(String message) {
        super(message);
    }
}
