package dalrevio;

/**
 * Unchecked exception carrying a message and the exception that caused it.
 */
public class ServiceInitializationException extends RuntimeException {
    public ServiceInitializationException(String message, Exception e) {
        super(message, e);
    }
}
