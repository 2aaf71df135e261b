package dalrevio.event;

/**
 * Event called when the player jumps.
 */
public class JumpEvent implements Event {
}
