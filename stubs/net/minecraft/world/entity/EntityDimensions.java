// Stand-in for Minecraft's EntityDimensions (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** An entity's width, height and eye height. */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, true);
    }

    public EntityDimensions withEyeHeight(float newEyeHeight) {
        return new EntityDimensions(width, height, newEyeHeight, fixed);
    }

    public EntityDimensions scale(float factor) {
        return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, eyeHeight * factor, false);
    }

    /** The box of this size standing with its bottom centre at the position. */
    public AABB makeBoundingBox(double x, double y, double z) {
        float half = width / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public AABB makeBoundingBox(Vec3 position) {
        return makeBoundingBox(position.x, position.y, position.z);
    }
}
