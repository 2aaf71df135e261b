package dalrevio.event;

/**
 * Event called once per game update.
 */
public class GameUpdateEvent implements Event {
}
