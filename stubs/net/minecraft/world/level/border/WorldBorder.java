// Stand-in for Minecraft's WorldBorder (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A square border around a centre. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ()) && isWithinBounds(pos.getX() + 1, pos.getZ() + 1);
    }

    public boolean isWithinBounds(Vec3 pos) {
        return isWithinBounds(pos.x, pos.z);
    }

    public double getMinX() {
        return centerX - size / 2;
    }

    public double getMaxX() {
        return centerX + size / 2;
    }

    public double getMinZ() {
        return centerZ - size / 2;
    }

    public double getMaxZ() {
        return centerZ + size / 2;
    }

    public double getSize() {
        return size;
    }

    /**
     * The new size applies at once and no border listeners are told, unlike Minecraft, which
     * notifies them of the change.
     */
    public void setSize(double size) {
        this.size = size;
    }

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }
}
