package dalrevio.event;

/**
 * Event called when the player uses an item.
 */
public class UseEvent implements Event {
}
