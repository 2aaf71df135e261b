package dalrevio;

import dalrevio.render.Line3d;

import net.minecraft.world.phys.Vec3;

/**
 * Plane through a point with a normal.
 */
public class Plane {

    private final Vec3 point;
    private final Vec3 normal;

    public Plane(Vec3 point, Vec3 normal) {
        this.point = point;
        this.normal = normal;
    }

    /**
     * The plane through origin spanned by two directions.
     */
    public static Plane fromDirections(Vec3 origin, Vec3 first, Vec3 second) {
        return new Plane(origin, first.cross(second));
    }

    /**
     * @return the phi at which line meets the plane, or null if it runs parallel to it
     */
    public Double intersectParameter(Line3d line) {
        double along = line.getDirection().dot(normal);
        if (Math.abs(along) < 1.0E-9) {
            return null;
        }
        return point.subtract(line.getPosition()).dot(normal) / along;
    }

    /**
     * @return the point where line meets the plane, or null if it runs parallel to it
     */
    public Vec3 intersectLine(Line3d line) {
        Double phi = intersectParameter(line);
        return phi == null ? null : line.getPosition().add(line.getDirection().scale(phi));
    }
}
