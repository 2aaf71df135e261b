/*
 * Holds the fixed inputs of a search for where to place a block: candidate positions, the item
 * stack, a face-point strategy, a scoring function for positions, and the player's position and
 * pose at placement. Every field is final and set once through a constructor, and each getter
 * returns the stored reference. DISTANCE_PRIORITY scores a position as the negative squared
 * distance from its block centre to the client player's current position: (0,0,0) with the player
 * at (0.5,1.5,0.5) scores -1.0, so nearer blocks score higher.
 */
package dalrevio.world;

import eu.syrino.misc.misc.GameAccessor;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Vec3i;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class BlockPlacementSearchOptions implements GameAccessor {

	// Block positions to investigate when looking for a place to put a block
	private final List<Vec3i> offsetsToInvestigate;

	private final ItemStack stackToPlaceWith;
	private final BlockFacePointStrategy facePositionFactory;

	/**
	 * Maps a candidate offset to a Double score, such as DISTANCE_PRIORITY.
	 */
	private final Function<Vec3i, Double> offsetPriorityGetter;

	/**
	 * Describes where and how the player stands at placement, which can differ from the live
	 * position read by DISTANCE_PRIORITY.
	 */
	private final Vec3 playerPositionOnPlacement;
	private final Pose playerPoseOnPlacement;

	// Closer positions get a higher priority
	public final static Function<Vec3i, Double> DISTANCE_PRIORITY = vec3i -> -Vec3.atLowerCornerOf(vec3i).add(0.5D, 0.5D,0.5D).distanceToSqr(gameClient.player.position());

	public BlockPlacementSearchOptions(List<Vec3i> offsetsToInvestigate, ItemStack stackToPlaceWith, BlockFacePointStrategy facePositionFactory, Function<Vec3i, Double> offsetPriorityGetter, Vec3 playerPositionOnPlacement, Pose playerPoseOnPlacement) {
		this.offsetsToInvestigate = offsetsToInvestigate;
		this.stackToPlaceWith = stackToPlaceWith;
		this.facePositionFactory = facePositionFactory;
		this.offsetPriorityGetter = offsetPriorityGetter;
		this.playerPositionOnPlacement = playerPositionOnPlacement;
		this.playerPoseOnPlacement = playerPoseOnPlacement;
	}

	/**
	 * Takes raw List and Function types, so element types go unchecked here, and defaults the pose
	 * to STANDING.
	 */
	public BlockPlacementSearchOptions(List offsetsToInvestigate, ItemStack stackToPlaceWith, BlockFacePointStrategy facePositionFactory, Function offsetPriorityGetter, Vec3 playerPositionOnPlacement) {
		this(offsetsToInvestigate, stackToPlaceWith, facePositionFactory, offsetPriorityGetter, playerPositionOnPlacement, Pose.STANDING);
	}

	public List<Vec3i> getOffsetsToInvestigate() {
		return offsetsToInvestigate;
	}

	public ItemStack getStackToPlaceWith() {
		return stackToPlaceWith;
	}

	public BlockFacePointStrategy getFacePositionFactory() {
		return facePositionFactory;
	}

	public Function<Vec3i, Double> getOffsetPriorityGetter() {
		return offsetPriorityGetter;
	}

	public Vec3 getPlayerPositionOnPlacement() {
		return playerPositionOnPlacement;
	}

	public Pose getPlayerPoseOnPlacement() {
		return playerPoseOnPlacement;
	}

}
