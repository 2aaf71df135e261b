package dalrevio.event;

/**
 * Event called once per player update.
 */
public class UpdateEvent implements Event {
}
