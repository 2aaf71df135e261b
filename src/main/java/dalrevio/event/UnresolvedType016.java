/*
 * Marker event type implementing Event, with no state or behaviour.
 */
package dalrevio.event;

public class UnresolvedType016 implements Event {

}
