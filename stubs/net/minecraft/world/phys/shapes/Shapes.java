// Stand-in for Minecraft's Shapes (not served by any registry): plain state only, no game logic.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

/** Makers of the plain list-of-boxes shapes. */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    /**
     * Reversed bounds are swapped here; Minecraft throws instead.
     */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return create(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /**
     * Box lists are concatenated, not merged as in Minecraft.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) {
            boxes.addAll(other.toAabbs());
        }
        return new VoxelShape(boxes);
    }
}
