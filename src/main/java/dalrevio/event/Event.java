package dalrevio.event;

/**
 * Marker for everything the EventBus carries; listeners are matched by the exact event class.
 */
public interface Event {
}
