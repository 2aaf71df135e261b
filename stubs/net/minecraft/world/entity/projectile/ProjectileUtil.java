// Stand-in for Minecraft's ProjectileUtil (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Finds the entity a ray meets first. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity (other than the shooter) in the search box whose inflated box the segment from..to meets,
     * within the squared distance; null when there is none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity bestEntity = null;
        Vec3 bestLocation = null;
        for (Entity entity : shooter.level().getEntities(shooter, searchBox, filter)) {
            AABB box = entity.getBoundingBox().inflate(entity.getPickRadius());
            Vec3 hit = box.contains(from) ? from : box.clip(from, to).orElse(null);
            if (hit == null) {
                continue;
            }
            double distance = from.distanceToSqr(hit);
            if (distance < best || distance == 0.0 && best == 0.0) {
                best = distance;
                bestEntity = entity;
                bestLocation = hit;
            }
        }
        return bestEntity == null ? null : new EntityHitResult(bestEntity, bestLocation);
    }
}
