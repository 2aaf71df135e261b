/*
 * Attaches a fixed integer weight to each placement-request priority level, from 30 for
 * VERY_IMPORTANT down to -20.
 */
package dalrevio.world;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum BlockPlacementRequestPriority {
	VERY_IMPORTANT(30),
	IMPORTANT(20),
	NORMAL(0),
	NOT_IMPORTANT(-20);

	private final int priority;
}
