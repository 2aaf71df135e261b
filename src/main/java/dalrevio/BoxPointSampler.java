/*
 * Builds a list of points on the surface of an axis-aligned box, spaced by a fraction step from
 * min to max. Each pass adds points along six edges and two on the faces at minZ and maxZ.
 */
package dalrevio;

import dalrevio.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BoxPointSampler {
    public static List sample(AABB box, double step) {
        List<Vec3> points = new ArrayList<>();

        // The same fraction a drives x, y and z, so the face points follow a diagonal rather than
        // a grid. With step 0.25 there are five passes (0, 0.25, 0.5, 0.75, 1), giving 40 points.
        for (double a = 0; a <= 1; a += step) {
            double x = MathUtils.interpolate(box.minX, box.maxX, a);
            double y = MathUtils.interpolate(box.minY, box.maxY, a);
            double z = MathUtils.interpolate(box.minZ, box.maxZ, a);

            // grane
            points.add(new Vec3(x, box.minY, box.minZ));
            points.add(new Vec3(x, box.maxY, box.maxZ));
            points.add(new Vec3(box.minX, y, box.minZ));
            points.add(new Vec3(box.maxX, y, box.maxZ));
            points.add(new Vec3(box.minX, box.minY, z));
            points.add(new Vec3(box.maxX, box.maxY, z));

            // srodek ccian
            points.add(new Vec3(x, y, box.minZ));
            points.add(new Vec3(x, y, box.maxZ));
        }

        return points;
    }
}
