package dalrevio.event;

/**
 * Event called at the end of the player tick, once the position was sent.
 */
public class PostTickEvent implements Event {
}
