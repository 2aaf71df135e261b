// Stand-in for Minecraft's VoxelShape (not served by any registry): plain state only, no game logic.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A block-local shape held as a list of boxes. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The box around all parts; throws on an empty shape like the game does. */
    public AABB bounds() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AABB result = boxes.get(0);
        for (AABB box : boxes) {
            result = result.minmax(box);
        }
        return result;
    }

    public double min(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis);
    }

    public double max(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis);
    }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>();
        for (AABB box : boxes) {
            moved.add(box.move(x, y, z));
        }
        return new VoxelShape(moved);
    }

    /** The nearest hit of the segment from..to on this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB placed = box.move(pos);
            if (placed.contains(from)) {
                return new BlockHitResult(from, Direction.getApproximateNearest(from.x - to.x, from.y - to.y, from.z - to.z), pos, true);
            }
            Vec3 hit = placed.clip(from, to).orElse(null);
            if (hit != null && hit.distanceToSqr(from) < bestDistance) {
                bestDistance = hit.distanceToSqr(from);
                best = new BlockHitResult(hit, placed.entryFace(from, to), pos, false);
            }
        }
        return best;
    }
}
