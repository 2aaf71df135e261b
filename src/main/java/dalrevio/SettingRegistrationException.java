package dalrevio;

/**
 * Unchecked exception carrying a message and the exception that caused it.
 */
public class SettingRegistrationException extends RuntimeException {
    public SettingRegistrationException(String message, Exception e) {
        super(message, e);
    }
}
