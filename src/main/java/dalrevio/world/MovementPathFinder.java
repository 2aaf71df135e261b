package dalrevio.world;

import dalrevio.render.Line3d;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MovementPathFinder {
    private static final Minecraft mc = Minecraft.getInstance();
    private static final ArrayDeque<BlockPos> recentPlacedBlocks = new ArrayDeque();
    private static BlockPos lastSupportBlock = null;

    public static void reset() {
        lastSupportBlock = null;
        recentPlacedBlocks.clear();
    }

    public static Line3d computeMovementLine(MovementKeys keys) {
        Vec3 direction = getDirectionVector(MovementUtils.getMovementDirectionOfInput(mc.player.getYRot(), keys));
        BlockPos supportBlock = findSupportBlock();
        if (supportBlock == null) {
            return null;
        }
        Line3d recentLine = getRecentLine();
        Vec3 origin;
        if (recentLine != null && !isTurnTooSharp(recentLine, direction)) {
            origin = recentLine.getPosition();
        } else {
            origin = new Vec3((double)supportBlock.getX(), mc.player.position().y, (double)supportBlock.getZ());
        }
        return new Line3d(new Vec3((double)origin.x + 0.5, mc.player.position().y, (double)origin.z + 0.5), direction);
    }

    private static boolean isTurnTooSharp(Line3d line, Vec3 direction) {
        double dot = line.getDirection().dot(direction);
        double angle = Math.abs(Math.acos(dot)) / Math.PI * 180.0;
        return angle > 50.0;
    }

    private static Line3d getRecentLine() {
        int start = Math.max(recentPlacedBlocks.size() - 2, 0);
        int end = Math.max(recentPlacedBlocks.size(), 0);
        ArrayList lastBlocks = new ArrayList();
        BlockPos[] placedBlocks = recentPlacedBlocks.toArray(new BlockPos[0]);
        for (int i = start; i < end && i < placedBlocks.length; ++i) {
            BlockPos placed = placedBlocks[i];
            lastBlocks.add(placed);
        }
        if (lastBlocks.size() < 2) {
            return null;
        }
        BlockPos first = (BlockPos) lastBlocks.get(0);
        BlockPos second = (BlockPos) lastBlocks.get(1);
        Vec3 midpoint = Vec3.atLowerCornerOf(first.offset(second)).scale(0.5);
        Vec3 direction = Vec3.atLowerCornerOf(second.subtract(first)).normalize();
        return new Line3d(midpoint, direction);
    }

    private static BlockPos findSupportBlock() {
        BlockPos pos;
        double[] offsets = new double[]{0.301, 0.0, -0.301};
        ArrayList candidates = new ArrayList();
        double[] outerOffsets;
        int outerCount = (outerOffsets = offsets).length;
        for (int i = 0; i < outerCount; ++i) {
            double offsetX = outerOffsets[i];
            double[] innerOffsets = offsets;
            int innerCount = offsets.length;
            for (int j = 0; j < innerCount; ++j) {
                double offsetZ = innerOffsets[j];
                pos = BlockPos.containing(mc.player.position().add(offsetX, -1.0, offsetZ));
                boolean passable = mc.level.getBlockState(pos).getCollisionShape(mc.level, BlockPos.ZERO).isEmpty();
                if (passable) continue;
                candidates.add(pos);
            }
        }
        if (!recentPlacedBlocks.isEmpty()) {
            pos = (BlockPos) recentPlacedBlocks.peekLast();
            if (candidates.contains(pos)) {
                return pos;
            }
        }
        if (candidates.contains(lastSupportBlock)) {
            return lastSupportBlock;
        }
        pos = candidates.isEmpty() ? null : (BlockPos) candidates.get(0);
        lastSupportBlock = pos;
        return pos;
    }

    public static void recordPlacement(ScaffoldPlacementTarget target) {
        recentPlacedBlocks.add(target.getPlacedBlock());
        while (recentPlacedBlocks.size() > 4) {
            recentPlacedBlocks.removeFirst();
        }
    }

    // Snaps the yaw to the nearest 45 degrees and returns it as a horizontal unit vector
    private static Vec3 getDirectionVector(float yaw) {
        double steps = yaw / 180.0 * 4.0 + 4.0;
        double roundedSteps = Math.round(steps);
        double angle = ((roundedSteps - 4.0) / 4.0 * 180.0 + 90.0);
        angle = Mth.wrapDegrees((float)angle) / 180.0 * Math.PI;
        return new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
    }

    public static Vec3 clipThroughCollisions(Vec3 from, Vec3 to, float stepHeight) {
        ArrayList<AABB> boxes = collectCollisionBoxes(from, to, stepHeight);
        Vec3 current = from;
        Vec3 delta = to.subtract(from);
        Vec3 farStart = from.subtract(delta.scale(1000.0));
        Vec3 farEnd = to.add(delta.scale(1000.0));
        while (true) {
            Vec3 point = current;
            List<AABB> containing = boxes.stream().filter(box -> box.contains(point)).collect(Collectors.toList());
            if (containing.isEmpty()) break;
            if (containing.stream().anyMatch(box -> box.contains(to))) {
                return null;
            }
            current = containing.stream().map(box -> {
                Optional<Vec3> hit = box.clip(farEnd, farStart);
                if (!hit.isPresent()) {
                    throw new IllegalArgumentException("Raycast failed. This should be impossible.");
                }
                return (Vec3)hit.get();
            }).min((first, second) -> Double.compare(first.distanceToSqr(to), second.distanceToSqr(to))).orElseThrow(() -> new IllegalArgumentException("No minimum found"));
            boxes.removeAll(containing);
        }
        return current;
    }

    public static Vec3 clipThroughCollisions(Vec3 from, Vec3 to) {
        return MovementPathFinder.clipThroughCollisions(from, to, 0.5f);
    }

    private static ArrayList<AABB> collectCollisionBoxes(Vec3 from, Vec3 to, float stepHeight) {
        EntityDimensions dimensions = mc.player.getDimensions(Pose.STANDING);
        AABB fromBox = dimensions.makeBoundingBox(from);
        AABB toBox = dimensions.makeBoundingBox(to);
        AABB bounds = fromBox.minmax(toBox);
        BlockPos minPos = BlockPos.containing(bounds.minX - 0.3 - 1.0E-7, bounds.minY - (double)stepHeight - 1.0E-7, bounds.minZ - 0.3 - 1.0E-7);
        BlockPos maxPos = BlockPos.containing(bounds.maxX + 0.3 + 1.0E-7, bounds.minY + 1.0E-7, bounds.maxZ + 0.3 + 1.0E-7);
        Vec3 delta = to.subtract(from);
        Vec3 farStart = from.subtract(delta.scale(1000.0));
        Vec3 farEnd = to.add(delta.scale(1000.0));
        ArrayList<AABB> boxes = new ArrayList<>();
        ClientLevel level = mc.level;
        MovementPathFinder.forEachBlockPos(minPos, maxPos, pos -> {
            BlockState state = mc.level.getBlockState(pos);
            VoxelShape shape = state.getCollisionShape(level, pos);
            for (AABB part : shape.toAabbs()) {
                AABB expanded = new AABB(part.minX - 0.3, part.minY - 1.0, part.minZ - 0.3, part.maxX + 0.3, part.maxY + (double)stepHeight + 0.05, part.maxZ + 0.3).move(pos);
                if (expanded.clip(farStart, farEnd).isEmpty()) continue;
                boxes.add(expanded);
            }
        });
        return boxes;
    }

    private static void forEachBlockPos(BlockPos from, BlockPos to, Consumer<BlockPos> action) {
        for (int x = from.getX(); x <= to.getX(); ++x) {
            for (int y = from.getY(); y <= to.getY(); ++y) {
                for (int z = from.getZ(); z <= to.getZ(); ++z) {
                    action.accept(new BlockPos(x, y, z));
                }
            }
        }
    }
}
