/*
 * Empty interface; the abstract modifier is implicit for interfaces and changes nothing.
 */
package dalrevio.event;

public abstract interface UnresolvedType031 {

}
