package dalrevio.world;

import dalrevio.service.CombatManager;

import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockPlacementUtils implements GameAccessor {
    public static Map<BlockPos, Long> pendingBlocks = new HashMap<>();

    public record BlockPlacementFace(BlockPos pos, Direction facing) {}

    @NotNull
    public static ArrayList<BlockPlacementFace> getSupportBlocks(@NotNull BlockPos blockPos) {
        ArrayList<BlockPlacementFace> blockPlacementFaces = new ArrayList<>();
        if (gameClient.level.getBlockState(blockPos.offset(0, -1, 0)).isSolid() || pendingBlocks.containsKey(blockPos.offset(0, -1, 0)))
            blockPlacementFaces.add(new BlockPlacementFace(blockPos.offset(0, -1, 0), Direction.UP));
        if (gameClient.level.getBlockState(blockPos.offset(0, 1, 0)).isSolid() || pendingBlocks.containsKey(blockPos.offset(0, 1, 0)))
            blockPlacementFaces.add(new BlockPlacementFace(blockPos.offset(0, 1, 0), Direction.DOWN));
        if (gameClient.level.getBlockState(blockPos.offset(-1, 0, 0)).isSolid() || pendingBlocks.containsKey(blockPos.offset(-1, 0, 0)))
            blockPlacementFaces.add(new BlockPlacementFace(blockPos.offset(-1, 0, 0), Direction.EAST));
        if (gameClient.level.getBlockState(blockPos.offset(1, 0, 0)).isSolid() || pendingBlocks.containsKey(blockPos.offset(1, 0, 0)))
            blockPlacementFaces.add(new BlockPlacementFace(blockPos.offset(1, 0, 0), Direction.WEST));
        if (gameClient.level.getBlockState(blockPos.offset(0, 0, 1)).isSolid() || pendingBlocks.containsKey(blockPos.offset(0, 0, 1)))
            blockPlacementFaces.add(new BlockPlacementFace(blockPos.offset(0, 0, 1), Direction.NORTH));
        if (gameClient.level.getBlockState(blockPos.offset(0, 0, -1)).isSolid() || pendingBlocks.containsKey(blockPos.offset(0, 0, -1)))
            blockPlacementFaces.add(new BlockPlacementFace(blockPos.offset(0, 0, -1), Direction.SOUTH));
        return blockPlacementFaces;
    }

    public static Vec3 getEyesPos(@NotNull Entity entity) {
        double d = entity.getEyeHeight(entity.getPose());
        return entity.position().add(0, d, 0);
    }

    public static boolean isSolidOrPending(BlockPos blockPos) {
        return gameClient.level.getBlockState(blockPos).isSolid() || pendingBlocks.containsKey(blockPos);
    }

    // Faces of the block that point toward the player and have a supporting neighbour behind them
    @NotNull
    public static List getStrictDirections(@NotNull BlockPos clickedBlock) {
        ArrayList list = new ArrayList();
        Vec3 vec3d = Vec3.atCenterOf(clickedBlock);
        double d = gameClient.player.position().x - vec3d.add(0.5, 0.0, 0.0).x;
        double e = getEyesPos(gameClient.player).x - vec3d.add(-0.5, 0.0, 0.0).x;
        double f = getEyesPos(gameClient.player).z - vec3d.add(0.0, 0.0, 0.5).z;
        double g = getEyesPos(gameClient.player).z - vec3d.add(0.0, 0.0, -0.5).z;
        double h = getEyesPos(gameClient.player).y - vec3d.add(0.0, 0.5, 0.0).y;
        double i = getEyesPos(gameClient.player).y - vec3d.add(0.0, -0.5, 0.0).y;
        if (d > 0.0 && isSolidOrPending(clickedBlock.west()))
            list.add(Direction.EAST);
        if (d < 0.0 && isSolidOrPending(clickedBlock.east()))
            list.add(Direction.WEST);
        if (e < 0.0 && isSolidOrPending(clickedBlock.east()))
            list.add(Direction.WEST);
        if (e > 0.0 && isSolidOrPending(clickedBlock.west()))
            list.add(Direction.EAST);
        if (f > 0.0 && isSolidOrPending(clickedBlock.north()))
            list.add(Direction.SOUTH);
        if (f < 0.0 && isSolidOrPending(clickedBlock.south()))
            list.add(Direction.NORTH);
        if (g < 0.0 && isSolidOrPending(clickedBlock.south()))
            list.add(Direction.NORTH);
        if (g > 0.0 && isSolidOrPending(clickedBlock.north()))
            list.add(Direction.SOUTH);
        if (h > 0.0 && isSolidOrPending(clickedBlock.below()))
            list.add(Direction.UP);
        if (h < 0.0 && isSolidOrPending(clickedBlock.above()))
            list.add(Direction.DOWN);
        if (i < 0.0 && isSolidOrPending(clickedBlock.above()))
            list.add(Direction.DOWN);
        if (i > 0.0 && isSolidOrPending(clickedBlock.below()))
            list.add(Direction.UP);
        return list;
    }

    // Picks a point on the face that lies outside the target's bounding box
    public static Vec3 getSafeHitVec(LivingEntity target, BlockPos base, Direction face) {
        AABB box = target.getBoundingBox().inflate(0.01);
        Vec3 faceCenter = Vec3.atCenterOf(base).add(Vec3.atLowerCornerOf(face.getUnitVec3i()).scale(0.5));

        Vec3[] candidates = switch (face.getAxis()) {
            case X -> new Vec3[] {
                    faceCenter.add(0, 0.45, 0.45),
                    faceCenter.add(0, 0.45, -0.45),
                    faceCenter.add(0, -0.45, 0.45),
                    faceCenter.add(0, -0.45, -0.45),
            };
            case Y -> new Vec3[] {
                    faceCenter.add(0.45, 0, 0.45),
                    faceCenter.add(0.45, 0, -0.45),
                    faceCenter.add(-0.45, 0, 0.45),
                    faceCenter.add(-0.45, 0, -0.45),
            };
            case Z -> new Vec3[] {
                    faceCenter.add(0.45, 0.45, 0),
                    faceCenter.add(0.45, -0.45, 0),
                    faceCenter.add(-0.45, 0.45, 0),
                    faceCenter.add(-0.45, -0.45, 0),
            };
        };

        for (Vec3 pos : candidates) {
            if (!box.contains(pos)) return pos;
        }

        // All corners are covered: shift along a tangent of the face instead
        Vec3 faceNormal = Vec3.atLowerCornerOf(face.getUnitVec3i());
        Vec3 tangent = faceNormal.cross(new Vec3(0, 1, 0));

        if (tangent.lengthSqr() == 0) {
            tangent = faceNormal.cross(new Vec3(1, 0, 0));
        }

        tangent = tangent.normalize().scale(0.30);

        Vec3 projected = faceCenter.add(tangent);
        if (!box.contains(projected)) return projected;
        return faceCenter.subtract(tangent);
    }

    @Nullable()
    public static BlockHitResult getPlaceResult(@NotNull BlockPos pos, boolean checkEntities) {
        ArrayList<Entity> list;
        if (!checkEntities && !(list = new ArrayList<>(gameClient.level.getEntitiesOfClass(Entity.class, new AABB(pos)))).isEmpty()) {
            for (Entity entity : list) {
                if (entity instanceof ItemEntity || entity instanceof ExperienceOrb) continue;
                return null;
            }

        }

        ArrayList<BlockPlacementFace> blockPlacementFaces = getSupportBlocks(pos);
        if (blockPlacementFaces.isEmpty())
            return null;

        Vec3 eye = gameClient.player.position();

        blockPlacementFaces.sort((a, b) -> {
            boolean aBlocked = !BlockPlacementManager.getInstance().isPlaceable(a.pos);
            boolean bBlocked = !BlockPlacementManager.getInstance().isPlaceable(b.pos);
            if (aBlocked != bBlocked) {
                return Boolean.compare(!aBlocked, !bBlocked);
            }
            double distanceA = eye.distanceToSqr(Vec3.atCenterOf(a.pos));
            double distanceB = eye.distanceToSqr(Vec3.atCenterOf(b.pos));
            return Double.compare(distanceA, distanceB);
        });

        for (BlockPlacementFace blockPlacementFace : blockPlacementFaces) {
            Direction direction = blockPlacementFace.facing;

            Vec3 vec3d;
            if (CombatManager.getInstance().getTarget() != null) {
                vec3d = getSafeHitVec(CombatManager.getInstance().getTarget(), blockPlacementFace.pos, direction);
            } else {
                vec3d = new Vec3((double)blockPlacementFace.pos.getX() + 0.5 + (double)direction.getUnitVec3i().getX() * 0.5, (double)blockPlacementFace.pos.getY() + 0.5 + (double)direction.getUnitVec3i().getY() * 0.5, (double)blockPlacementFace.pos.getZ() + 0.5 + (double)direction.getUnitVec3i().getZ() * 0.5);
            }

            return new BlockHitResult(vec3d, direction, blockPlacementFace.pos, false);
        }
        return null;
    }

    private BlockPlacementFace findAdjacentSolidFace(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos adjacent = pos.relative(dir);
            BlockState state = gameClient.level.getBlockState(adjacent);

            if (state.isSolid() && !state.liquid()) {
                return new BlockPlacementFace(adjacent, dir.getOpposite());
            }
        }
        return null;
    }


    public static Rotation getRotationToBlock(BlockPos blockPos) {
        return RotationManager.getInstance().rotationBetweenPoints(Vec3.atCenterOf(blockPos), getEyesPos(gameClient.player));
    }

    private static Vec3 getHitVec(BlockPlacementFace face) {
        Direction facing = face.facing;
        BlockPos pos = face.pos;

        Vec3 hitVec = new Vec3(pos.getX(), pos.getY(), pos.getZ());

        switch (facing) {
            case DOWN -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 1, 0.45 + Math.random() * 0.1);
            case UP -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 0, 0.45 + Math.random() * 0.1);
            case NORTH -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1, 0);
            case SOUTH -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1, 1);
            case WEST -> hitVec = hitVec.add(0, 0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1);
            case EAST -> hitVec = hitVec.add(1, 0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1);
        }

        return hitVec;
    }

    public static boolean isReplaceableOrTrapdoor(BlockPos blockPos) {
        return gameClient.level.getBlockState(blockPos).canBeReplaced() || gameClient.level.getBlockState(blockPos).getBlock() instanceof TrapDoorBlock;
    }

    public static boolean isSolidBlock(BlockPos blockPos) {
        return gameClient.level.getBlockState(blockPos).isSolid();
    }

    public static ArrayList getFacesForOffset(double offset, Direction negativeFace, Direction positiveFace, boolean useAlways) {
        ArrayList<Direction> faces = new ArrayList<>();
        if (offset < -0.5) {
            faces.add(negativeFace);
        }
        if (offset > 0.5) {
            faces.add(positiveFace);
        }
        if (useAlways) {
            if (!faces.contains(negativeFace)) {
                faces.add(negativeFace);
            }
            if (!faces.contains(positiveFace)) {
                faces.add(positiveFace);
            }
        }

        return faces;
    }

    public static boolean canPlaceFromFace(BlockPos pos, Direction side, boolean trapDoor) {
        if (gameClient.player.getY() - pos.getY() >= 0.0 && side == Direction.DOWN) {
            return false;
        }
        if (WorldUtils.getBlock(pos.relative(side)) == Blocks.OBSIDIAN || WorldUtils.getBlock(pos.relative(side)) == Blocks.BEDROCK || WorldUtils.getBlock(pos.relative(side)) == Blocks.RESPAWN_ANCHOR) {
            return false;
        }
        Vec3 eye = gameClient.player.getEyePosition();
        Vec3 center = Vec3.atCenterOf(pos);
        ArrayList<Direction> validSides = new ArrayList<>();

        validSides.addAll(getFacesForOffset(eye.x - center.x, Direction.WEST, Direction.EAST, !trapDoor));
        validSides.addAll(getFacesForOffset(eye.y - center.y, Direction.DOWN, Direction.UP, true));
        validSides.addAll(getFacesForOffset(eye.z - center.z, Direction.NORTH, Direction.SOUTH, !trapDoor));
        return validSides.contains(side);
    }

    public static boolean canPlaceOnSide(BlockPos sidePos, Direction side) {
        BlockState state = gameClient.level.getBlockState(sidePos);
        boolean trapdoor = state.isAir() || state.isCollisionShapeFullBlock(gameClient.level, sidePos) || gameClient.level.getBlockState(sidePos).getBlock() == Blocks.COBWEB;
        return canPlaceFromFace(sidePos, side, trapdoor);
    }

    public static boolean hasClearLineToFace(BlockPos block, Direction face) {
        Vec3 hitVec = Vec3.atCenterOf(block).add(face.getUnitVec3i().getX() * 0.5, face.getUnitVec3i().getY() * 0.5, face.getUnitVec3i().getZ() * 0.5);
        BlockHitResult result = gameClient.level.clip(new ClipContext(gameClient.player.getEyePosition(), hitVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, gameClient.player));
        return result == null || result.getType() == HitResult.Type.MISS;
    }

    public static Direction getPlaceSide(BlockPos pos, boolean trapdoor, boolean raytrace) {
        Direction side = null;
        double lastDist = 114514;
        for (Direction facing : Direction.values()) {
            if (BlockPlacementUtils.isSolidBlock(pos.relative(facing))) {
                if (!BlockPlacementUtils.isReplaceableOrTrapdoor(pos.relative(facing))) {
                    if (raytrace && !BlockPlacementUtils.hasClearLineToFace(pos.relative(facing), facing.getOpposite())) continue;
                    if (trapdoor && !BlockPlacementUtils.canPlaceOnSide(pos.relative(facing), facing.getOpposite())) continue;
                    double dist = gameClient.player.distanceToSqr(Vec3.atCenterOf(pos).add(facing.getUnitVec3i().getX() * 0.5, facing.getUnitVec3i().getY() * 0.5, facing.getUnitVec3i().getZ() * 0.5));
                    if (side == null || dist < lastDist) {
                        side = facing;
                        lastDist = dist;
                    }
                }
            }
        }
        return side;
    }

    private static boolean boxIntersectsBlock(double minX, double minY, double minZ,
                                              double maxX, double maxY, double maxZ,
                                              int blockX, int blockY, int blockZ) {
        double blockMinX = blockX;
        double blockMaxX = blockX + 1.0;
        double blockMinY = blockY;
        double blockMaxY = blockY + 1.0;
        double blockMinZ = blockZ;
        double blockMaxZ = blockZ + 1.0;

        return (minX < blockMaxX && maxX > blockMinX) &&
               (minY < blockMaxY && maxY > blockMinY) &&
               (minZ < blockMaxZ && maxZ > blockMinZ);
    }

    public static List<BlockPos> getOccupiedBlocks(Prediction prediction, Vec3 predictedPosition) {
        Set<BlockPos> occupiedBlocks = new HashSet<>();

        double halfWidth = prediction.getTarget().getBbWidth() / 2.0;
        double minX = predictedPosition.x - halfWidth;
        double maxX = predictedPosition.x + halfWidth;
        double minY = predictedPosition.y;
        double maxY = predictedPosition.y + prediction.getTarget().getBbHeight();
        double minZ = predictedPosition.z - halfWidth;
        double maxZ = predictedPosition.z + halfWidth;

        int minBlockX = (int) Math.floor(minX);
        int maxBlockX = (int) Math.floor(maxX);
        int minBlockY = (int) Math.floor(minY);
        int maxBlockY = (int) Math.floor(maxY);
        int minBlockZ = (int) Math.floor(minZ);
        int maxBlockZ = (int) Math.floor(maxZ);

        for (int x = minBlockX; x <= maxBlockX; x++) {
            for (int y = minBlockY; y <= maxBlockY; y++) {
                for (int z = minBlockZ; z <= maxBlockZ; z++) {
                    if (boxIntersectsBlock(minX, minY, minZ, maxX, maxY, maxZ, x, y, z)) {
                        occupiedBlocks.add(new BlockPos(x, y, z));
                    }
                }
            }
        }

        return new ArrayList<>(occupiedBlocks);
    }

    public static List<BlockPos> getOccupiedBlocks(Player player, Vec3 predictedPosition) {
        Set<BlockPos> occupiedBlocks = new HashSet<>();

        double halfWidth = player.getBbWidth() / 2.0;
        double minX = predictedPosition.x - halfWidth;
        double maxX = predictedPosition.x + halfWidth;
        double minY = predictedPosition.y;
        double maxY = predictedPosition.y + player.getBbHeight();
        double minZ = predictedPosition.z - halfWidth;
        double maxZ = predictedPosition.z + halfWidth;

        int minBlockX = (int) Math.floor(minX);
        int maxBlockX = (int) Math.floor(maxX);
        int minBlockY = (int) Math.floor(minY);
        int maxBlockY = (int) Math.floor(maxY);
        int minBlockZ = (int) Math.floor(minZ);
        int maxBlockZ = (int) Math.floor(maxZ);

        for (int x = minBlockX; x <= maxBlockX; x++) {
            for (int y = minBlockY; y <= maxBlockY; y++) {
                for (int z = minBlockZ; z <= maxBlockZ; z++) {
                    if (boxIntersectsBlock(minX, minY, minZ, maxX, maxY, maxZ, x, y, z)) {
                        occupiedBlocks.add(new BlockPos(x, y, z));
                    }
                }
            }
        }

        return new ArrayList<>(occupiedBlocks);
    }


    public static void placeBlockPacket(Rotation rotation, BlockPos blockPos, Direction dir, boolean sendRotation, InteractionHand hand, boolean swing) {

        Vec3 eyesPos = new Vec3(blockPos.getX() + 0.5 + dir.getUnitVec3i().getX() * 0.5, blockPos.getY() + 0.5 + dir.getUnitVec3i().getY() * 0.5, blockPos.getZ() + 0.5 + dir.getUnitVec3i().getZ() * 0.5);

        if (sendRotation) {
            // Yaw is sent with two extra full turns added
            gameClient.player.connection.send(new ServerboundMovePlayerPacket.PosRot(gameClient.player.getX(), gameClient.player.getY(), gameClient.player.getZ(), rotation.yaw() + 720F, rotation.pitch(), gameClient.player.onGround(), gameClient.player.horizontalCollision));
        }

        BlockHitResult blockHit = new BlockHitResult(eyesPos, dir, blockPos, false);
        InteractionResult actionResult = gameClient.gameMode.useItemOn(gameClient.player, hand, blockHit);

        if (actionResult.consumesAction()) {
            gameClient.getConnection().send(new ServerboundSwingPacket(hand));
        }
    }

    public static void placeBlock(Rotation rotation, BlockPos blockPos, boolean sendRotation, boolean swing) {
        for (Direction dir : Direction.values()) {
            if (gameClient.level.isEmptyBlock(blockPos.relative(dir))){

            }
        }

        Direction facing = getPlaceSide(blockPos, true, false);
        if (facing != null) {
            BlockPlacementUtils.placeBlockPacket(rotation, blockPos.relative(facing), facing.getOpposite(), sendRotation, InteractionHand.MAIN_HAND, swing);
        }
    }
}
