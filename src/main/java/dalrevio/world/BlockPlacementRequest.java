package dalrevio.world;

import dalrevio.Scope;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

@Getter
public class BlockPlacementRequest {

	private final BlockPlacementRequestPriority priority;
	private final Block requiredBlock;
	private final int slot;
	private final BlockPos placementPosition;
	@Getter(AccessLevel.NONE) private final boolean requireEmptyTarget;
	private final long enqueueTime = System.nanoTime();
	private long delay = 0L;
	@Setter private Scope scope;
	@Setter private BlockPlacementRequestScopeOperation scopeOperation;

	public BlockPlacementRequest(
		final BlockPlacementRequestPriority priority,
		final Block requiredBlock,
		final int slot,
		final BlockPos placementPosition,
		final boolean requireEmptyTarget,
		final long delay
	) {
		this.priority = priority;
		this.requiredBlock = requiredBlock;
		this.slot = slot;
		this.placementPosition = placementPosition;
		this.requireEmptyTarget = requireEmptyTarget;
		this.delay = delay;
	}

	public BlockPlacementRequest(
		final BlockPlacementRequestPriority priority,
		final Block requiredBlock,
		final int slot,
		final BlockPos placementPosition,
		final boolean requireEmptyTarget
	) {
		this.priority = priority;
		this.requiredBlock = requiredBlock;
		this.slot = slot;
		this.placementPosition = placementPosition;
		this.requireEmptyTarget = requireEmptyTarget;
	}

	public boolean requiresEmptyTarget() {
		return this.requireEmptyTarget;
	}
	
}
