/*
 * Event type implementing Event with no fields or methods of its own.
 */
package dalrevio.event;

public class UnresolvedType018 implements Event {

}
