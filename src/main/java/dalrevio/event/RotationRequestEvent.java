package dalrevio.event;

/**
 * Has no fields; listeners can react to it but change nothing.
 */
public class RotationRequestEvent implements Event {
}
