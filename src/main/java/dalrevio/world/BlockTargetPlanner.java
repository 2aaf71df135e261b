/*
 * Plans where to place a block so that a position gains a sturdy top, for scaffolding.
 * findScaffoldTarget tries candidate base positions in priority order. For each base it chooses
 * between clicking a solid neighbour or replacing the block in place. findBestTarget then picks
 * the side that faces the player and needs the least turn from the current server rotation, and
 * findBestFacePoint picks an aim point on that side's collision shape. The first base that yields
 * all of these returns the block, base, side, face height and aiming rotation.
 */
package dalrevio.world;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockTargetPlanner implements GameAccessor {
    /**
     * PLACE_AT_NEIGHBOR clicks the block on the far side: for direction UP the neighbour is the
     * block below blockPos, used with its up side. It yields null when that neighbour's state is
     * null, air or replaceable, since there is nothing solid to click. REPLACE_EXISTING_BLOCK
     * targets blockPos itself without checks.
     */
    public static BlockInteractionTarget getTargetPlanForPositionAndDirection(BlockPos blockPos,
                                                                              Direction direction,
                                                                              BlockPlacementMode placementMode) {
        switch (placementMode) {
            case PLACE_AT_NEIGHBOR -> {
                BlockPos neighborPos = blockPos.offset(direction.getOpposite().getUnitVec3i());
                BlockState neighborState = BlockFaceUtils.getState(neighborPos);
                if (neighborState == null) {
                    return null;
                }

                if (neighborState.isAir() || neighborState.canBeReplaced()) {
                    return null;
                }

                return new BlockInteractionTarget(neighborPos, direction);
            }

            case REPLACE_EXISTING_BLOCK -> {
                return new BlockInteractionTarget(blockPos, direction);
            }
        }

        return null;
    }

    private static BlockInteractionTarget findBestTarget(BlockPos basePos,
                                                  BlockPlacementMode placementMode,
                                                  BlockPlacementSearchOptions searchOptions) {
        Direction[] directions = Direction.values();
        // Each of the six sides is tried; sides with a negative facing cosine toward the player's
        // placement position face away and are dropped.
        List<BlockInteractionTarget> targets = Arrays.stream(directions)
                .map(dir -> getTargetPlanForPositionAndDirection(basePos, dir, placementMode))
                .filter(Objects::nonNull)
                .map(target -> {
                    double dot = target.getFacingCosine(searchOptions.getPlayerPositionOnPlacement());
                    if (dot < 0.0) {
                        return null;
                    }
                    return target;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Prefer the target needing the smallest turn from the current server rotation
        Rotation serverRotation = RotationManager.getInstance().getServerRotation();
        // Each candidate's aim point is measured from eye height above the placement position,
        // using the player's current pose. The smallest angular distance to the server rotation
        // wins, and an empty list gives null.
        return targets.stream().min((a, b) -> {
            Rotation rotA = RotationManager.getInstance().rotationBetweenPoints(a.getTargetPositionOnBlock(),
                    searchOptions.getPlayerPositionOnPlacement().add(0, gameClient.player.getEyeHeight(), 0));
            Rotation rotB = RotationManager.getInstance().rotationBetweenPoints(b.getTargetPositionOnBlock(),
                    searchOptions.getPlayerPositionOnPlacement().add(0, gameClient.player.getEyeHeight(), 0));
            double dA = RotationManager.angularDistance(rotA, serverRotation);
            double dB = RotationManager.angularDistance(rotB, serverRotation);
            return Double.compare(dA, dB);
        }).orElse(null);
    }

    private static FacePoint findBestFacePoint(BlockState state, BlockPos position,
                                               BlockInteractionTarget bestTarget,
                                               BlockPlacementSearchOptions searchOptions) {
        // The shape comes from the player's collision context and is split into boxes; each box
        // yields one candidate point on its side toward the interaction direction.
        VoxelShape collisionShape = state.getShape(gameClient.level, position, CollisionContext.of(gameClient.player));
        List<FacePoint> candidates = collisionShape.toAabbs().stream()
                .map(aabb -> {
                    Face face = BlockFaceUtils.getFace(aabb, bestTarget.getInteractionDirection());
                    Face raised = face;
                    // A face reaching 0.9 or higher is swapped, for choosing the point only, for
                    // what raisedTo(0.6) returns when that is not degenerate; the FacePoint keeps
                    // the unmodified face.
                    if (raised.getTo().y >= 0.9) {
                        Face newFace = raised.raisedTo(0.6).nonDegenerateOrNull();
                        if (newFace != null) {
                            raised = newFace;
                        }
                    }
                    Vec3 point = searchOptions.getFacePositionFactory().getPointOnFace(raised, position);
                    return new FacePoint(face, point);
                })
                .collect(Collectors.toList());

        // Points are relative to the block corner. Multiplying the offset from the centre by the
        // direction's unit vector keeps only the component along that axis, so the point furthest
        // out on that side wins. For example, for UP a point at y 1.0 scores 0.25 and one at y 0.5
        // scores 0. Ties go to the higher point.
        return candidates.stream().max(Comparator
                .comparingDouble((FacePoint fp) -> fp.getPoint()
                        .subtract(new Vec3(0.5, 0.5, 0.5))
                        .multiply(Vec3.atLowerCornerOf(bestTarget.getInteractionDirection().getUnitVec3i()))
                        .lengthSqr())
                .thenComparingDouble(fp -> fp.getPoint().y)
        ).orElse(null);
    }

    public static ScaffoldPlacementTarget findScaffoldTarget(BlockPos position,
                                                      BlockPlacementSearchOptions searchOptions) {
        BlockState state = BlockFaceUtils.getState(position);
        if (state == null) {
            return null;
        }

        // Nothing is planned when the position already offers a sturdy top.
        if (isSolidTopFace(state, position)) {
            return null;
        }

        // Highest priority offsets first
        List<Vec3i> offsets = searchOptions.getOffsetsToInvestigate().stream()
                .sorted((a, b) -> Double.compare(
                        searchOptions.getOffsetPriorityGetter().apply(position.offset(b)),
                        searchOptions.getOffsetPriorityGetter().apply(position.offset(a))))
                .collect(Collectors.toList());

        // Offsets are tried in descending priority, evaluated on absolute positions; the first
        // base producing a complete plan is returned, and null follows if none does.
        for (Vec3i offset : offsets) {
            BlockPos basePos = position.offset(offset);
            BlockState baseState = BlockFaceUtils.getState(basePos);
            if (baseState == null) {
                continue;
            }

            // A base that already has a sturdy top is skipped.
            if (isSolidTopFace(baseState, basePos)) {
                continue;
            }

            BlockPlacementMode placementMode;
            // Air or any fluid means the block must be placed against a neighbour. Any other block
            // is replaced in place, but only when canReplace accepts it for the stack to be
            // placed.
            if (baseState.isAir() || !baseState.getFluidState().isEmpty()) {
                placementMode = BlockPlacementMode.PLACE_AT_NEIGHBOR;
            } else {
                placementMode = BlockPlacementMode.REPLACE_EXISTING_BLOCK;
            }

            if (placementMode == BlockPlacementMode.REPLACE_EXISTING_BLOCK) {
                if (!BlockFaceUtils.canReplace(baseState, basePos, searchOptions.getStackToPlaceWith())) {
                    continue;
                }
            }

            BlockInteractionTarget bestTarget = findBestTarget(basePos, placementMode, searchOptions);
            if (bestTarget == null) {
                continue;
            }

            BlockPos targetPos = bestTarget.getBlockPosToInteractWith();
            BlockState targetState = BlockFaceUtils.getState(targetPos);
            if (targetState == null) {
                continue;
            }

            FacePoint facePoint = findBestFacePoint(targetState, targetPos, bestTarget, searchOptions);
            if (facePoint == null) {
                continue;
            }

            // The face point is made absolute by adding the block corner; here the eye height uses
            // the pose the player will have at placement.
            Rotation placeRot = RotationManager.getInstance().rotationBetweenPoints(
                    facePoint.getPoint().add(Vec3.atLowerCornerOf(targetPos)),
                    searchOptions.getPlayerPositionOnPlacement()
                            .add(0, gameClient.player.getEyeHeight(searchOptions.getPlayerPoseOnPlacement()), 0)
            );

            // The fourth value is the world y of the lower bound of the chosen, unmodified face.
            return new ScaffoldPlacementTarget(
                    targetPos,
                    basePos,
                    bestTarget.getInteractionDirection(),
                    facePoint.getFace().getFrom().y + targetPos.getY(),
                    placeRot
            );
        }

        return null;
    }

    private static boolean isSolidTopFace(BlockState state, BlockPos position) {
        return state.isFaceSturdy(gameClient.level, position, Direction.UP, SupportType.CENTER);
    }
}
