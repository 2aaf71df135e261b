package dalrevio.world;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class BlockInteractionTarget implements GameAccessor {

	private final BlockPos blockPosToInteractWith;
	private final Direction interactionDirection;
	private final Vec3 targetPositionOnBlock;

	public BlockInteractionTarget(BlockPos blockPosToInteractWith, Direction interactionDirection) {
		this.blockPosToInteractWith = blockPosToInteractWith;
		this.interactionDirection = interactionDirection;
		this.targetPositionOnBlock =
			Vec3.atCenterOf(blockPosToInteractWith)
				.add(Vec3.atLowerCornerOf(interactionDirection.getUnitVec3i()).scale(0.5));
	}

	public double getFacingCosine(Vec3 pos) {
		final Vec3 vec3 = pos.add(0, gameClient.player.getEyeHeight(), 0).subtract(this.getTargetPositionOnBlock());
		final Vec3 directionVec = Vec3.atLowerCornerOf(this.getInteractionDirection().getUnitVec3i());
		return vec3.dot(directionVec) / vec3.length();
	}

	public BlockPos getBlockPosToInteractWith() {
		return this.blockPosToInteractWith;
	}

	public Direction getInteractionDirection() {
		return this.interactionDirection;
	}

	public Vec3 getTargetPositionOnBlock() {
		return this.targetPositionOnBlock;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}

		BlockInteractionTarget that = (BlockInteractionTarget) o;
		return Objects.equals(this.blockPosToInteractWith, that.blockPosToInteractWith) && this.interactionDirection == that.interactionDirection;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.blockPosToInteractWith, this.interactionDirection);
	}

}
