package dalrevio.event;

/**
 * Event without any data.
 */
public class NoOpEvent implements Event {
}
