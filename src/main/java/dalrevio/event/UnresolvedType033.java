/*
 * Event type implementing Event, with no state of its own.
 */
package dalrevio.event;

public class UnresolvedType033 implements Event {

}
