/*
 * Two-valued choice, SAME or NEXT, for a placement request's scope.
 */
package dalrevio.world;

public enum BlockPlacementRequestScopeOperation {
	SAME,
	NEXT
}
