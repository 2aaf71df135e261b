package dalrevio.render;

import dalrevio.Plane;
import dalrevio.util.Pair;

import net.minecraft.world.phys.Vec3;

/**
 * Infinite line: position + phi * direction for any phi.
 */
public class Line3d {

    protected final Vec3 position;
    protected final Vec3 direction;

    public Line3d(Vec3 position, Vec3 direction) {
        this.position = position;
        this.direction = direction;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vec3 getDirection() {
        return direction;
    }

    public Vec3 getPosition(double phi) {
        return position.add(direction.scale(phi));
    }

    /**
     * Like getPosition, but gives null instead of throwing for a phi outside the line; an
     * unbounded line has none.
     */
    public Vec3 getPositionChecked(double phi) {
        return getPosition(phi);
    }

    /**
     * @return the phi of the foot of the perpendicular from point, or 0 for a zero direction
     */
    public Double getPhiForPoint(Vec3 point) {
        double lengthSqr = direction.lengthSqr();
        return lengthSqr == 0.0 ? 0.0 : point.subtract(position).dot(direction) / lengthSqr;
    }

    public Vec3 getNearestPointTo(Vec3 point) {
        // The plane through point with normal direction cuts the line at the foot of the
        // perpendicular from point.
        Double phi = new Plane(point, direction).intersectParameter(this);
        return getPosition(phi == null ? getPhiForPoint(point) : phi);
    }

    public double squaredDistanceTo(Vec3 point) {
        return getNearestPointTo(point).distanceToSqr(point);
    }

    /**
     * @return the phi on this line of the point closest to other, or null if the lines are parallel
     */
    protected Double getNearestPhiTo(Line3d other) {
        Vec3 offset = position.subtract(other.position);
        double a = direction.dot(direction);
        double b = direction.dot(other.direction);
        double c = other.direction.dot(other.direction);
        double denominator = a * c - b * b;
        if (Math.abs(denominator) < 1.0E-9) {
            return null;
        }
        return (b * other.direction.dot(offset) - c * direction.dot(offset)) / denominator;
    }

    /**
     * @return the closest points, first on this line and second on other, or null if they are
     *         parallel
     */
    public Pair<Vec3, Vec3> getNearestPointsTo(Line3d other) {
        Double phi = getNearestPhiTo(other);
        Double otherPhi = other.getNearestPhiTo(this);
        if (phi == null || otherPhi == null) {
            return null;
        }
        return new Pair<>(getPosition(phi), other.getPosition(otherPhi));
    }
}
