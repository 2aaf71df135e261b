package dalrevio.event;

/**
 * Event called once per rendered frame.
 */
public class FrameEvent implements Event {
}
