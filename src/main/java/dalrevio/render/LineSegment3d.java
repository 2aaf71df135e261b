package dalrevio.render;

import dalrevio.Plane;
import dalrevio.util.Pair;
import dalrevio.util.PhiRange;

import net.minecraft.world.phys.Vec3;

/**
 * Line segment defined by a line and a parameter range.
 */
public class LineSegment3d extends Line3d {
    
    private final PhiRange phiRange;
    
    public LineSegment3d(Vec3 position, Vec3 direction, PhiRange phiRange) {
        super(position, direction);
        this.phiRange = phiRange;
    }
    
    public PhiRange getPhiRange() {
        return phiRange;
    }
    
    /**
     * @return the length of the line segment
     */
    public double getLength() {
        // Length is |direction| times the phi span; between((0,0,0), (3,4,0)) gives 5 * 1 = 5.
        return direction.scale(phiRange.getMax() - phiRange.getMin()).length();
    }
    
    /**
     * @return the two endpoints of the line segment
     */
    public Pair getEndPoints() {
        return new Pair<>(
            getPosition(phiRange.getMin()),
            getPosition(phiRange.getMax())
        );
    }
    
    /**
     * Get the closest point on the segment to the given point
     * 
     * @param point the point
     * @return the nearest point on the segment
     */
    @Override
    public Vec3 getNearestPointTo(Vec3 point) {
        // The plane through point with normal direction cuts the line at the foot of the
        // perpendicular from point.
        Plane planeForPoint = new Plane(point, direction);
        Double intersection = planeForPoint.intersectParameter(this);
        
        if (intersection == null) {
            // if direction vector is zero, return the phi for the point
            intersection = getPhiForPoint(point);
        }
        
        // Clamping makes a foot beyond either end return that endpoint and keeps getPosition from
        // throwing.
        return getPosition(clamp(intersection, phiRange.getMin(), phiRange.getMax()));
    }
    
    @Override
    protected Double getNearestPhiTo(Line3d other) {
        Double phi = super.getNearestPhiTo(other);
        // A null result from the unbounded line is passed on unclamped.
        return phi == null ? null : clamp(phi, phiRange.getMin(), phiRange.getMax());
    }
    
    @Override
    public Vec3 getPosition(double phi) {
        // Both range ends are inclusive; getPositionChecked returns null instead of throwing.
        if (phi < phiRange.getMin() || phi > phiRange.getMax()) {
            throw new IllegalArgumentException("Phi must be in range " + phiRange);
        }
        return super.getPosition(phi);
    }
    
    @Override
    public Vec3 getPositionChecked(double phi) {
        return phi < phiRange.getMin() || phi > phiRange.getMax() ? null : super.getPosition(phi);
    }
    
    /**
     * Create a line segment between two points
     */
    public static LineSegment3d between(Vec3 start, Vec3 end) {
        // Phi 0 gives start and phi 1 gives end.
        return new LineSegment3d(start, end.subtract(start), new PhiRange(0, 1));
    }
    
    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
