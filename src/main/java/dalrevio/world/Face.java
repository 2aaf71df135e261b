/*
 * Models an axis-aligned box between two corners, normalized so from holds the minima, mostly used
 * as a flat block face. It offers area, centre, raising, clamping, offsetting and random sampling.
 * For line queries, getDirectionVectors picks the two spanning axes from whichever dimension is
 * zero, and getEdges builds four edges from them. intersectionWith tests the line against the face
 * plane and falls back to the nearest edge point. closestSegmentTo joins the nearest points found
 * on the two closest edges.
 */
package dalrevio.world;

import dalrevio.Plane;
import dalrevio.render.Line3d;
import dalrevio.render.LineSegment3d;
import dalrevio.util.Pair;
import dalrevio.util.PhiRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Face {
    private final Vec3 from;
    private final Vec3 to;
    private static final Random random = new Random();

    /**
     * Corners are sorted per axis, so (1,0,1) and (0,1,0) give from (0,0,0) and to (1,1,1).
     */
    public Face(Vec3 p1, Vec3 p2) {
        this.from = new Vec3(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.min(p1.z, p2.z));
        this.to = new Vec3(Math.max(p1.x, p2.x), Math.max(p1.y, p2.y), Math.max(p1.z, p2.z));
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /**
     * Box surface formula, so a flat 1×0×1 face gives 2.0, twice its real area.
     */
    public double getArea() {
        Vec3 dims = this.getDimensions();
        return 2.0 * (dims.x * dims.y + dims.y * dims.z + dims.x * dims.z);
    }

    public Vec3 getCenter() {
        return new Vec3(
                (this.to.x + this.from.x) * 0.5,
                (this.to.y + this.from.y) * 0.5,
                (this.to.z + this.from.z) * 0.5
        );
    }

    public Vec3 getDimensions() {
        return new Vec3(this.to.x - this.from.x, this.to.y - this.from.y, this.to.z - this.from.z);
    }

    public Face nonDegenerateOrNull() {
        // The area is zero, within float tolerance, only when at most one dimension is non-zero,
        // so a flat face survives but a line or point gives null.
        if (Mth.equal((float) this.getArea(), 0.0f)) {
            return null;
        }

        return this;
    }

    /**
     * Lifts both y bounds to at least the given value. A y span of 0 to 1 raised to 0.6 becomes
     * 0.6 to 1, while 0 to 0.5 collapses to 0.6.
     */
    public Face raisedTo(double direction) {
        return new Face(
                new Vec3(this.from.x, Math.max(this.from.y, direction), this.from.z),
                new Vec3(this.to.x, Math.max(this.to.y, direction), this.to.z)
        );
    }

    /**
     * Clamps each corner into the box on every axis; the constructor then re-sorts them.
     */
    public Face clampTo(AABB aabb) {
        Vec3 returnFrom = new Vec3(
                this.clamp(this.from.x, aabb.minX, aabb.maxX),
                this.clamp(this.from.y, aabb.minY, aabb.maxY),
                this.clamp(this.from.z, aabb.minZ, aabb.maxZ)
        );
        Vec3 returnTo = new Vec3(
                this.clamp(this.to.x, aabb.minX, aabb.maxX),
                this.clamp(this.to.y, aabb.minY, aabb.maxY),
                this.clamp(this.to.z, aabb.minZ, aabb.maxZ)
        );
        return new Face(returnFrom, returnTo);
    }

    private double clamp(double n, double min, double max) {
        return Math.max(min, Math.min(max, n));
    }

    public Face offsetBy(Vec3 pos) {
        return new Face(this.from.add(pos), this.to.add(pos));
    }

    /**
     * Uniform on each axis with extent, fixed on flat axes, using one shared Random.
     */
    public Vec3 randomPointWithin() {
        double x = (this.from.x == this.to.x) ? this.from.x : random.nextDouble() * (this.to.x - this.from.x) + this.from.x;
        double y = (this.from.y == this.to.y) ? this.from.y : random.nextDouble() * (this.to.y - this.from.y) + this.from.y;
        double z = (this.from.z == this.to.z) ? this.from.z : random.nextDouble() * (this.to.z - this.from.z) + this.from.z;
        return new Vec3(x, y, z);
    }

    public LineSegment3d closestSegmentTo(Line3d line) {
        List<LineSegment3d> edges = this.getEdges();
        List<Pair<Double, Vec3>> positions = edges.stream()
                .map((edge) -> {
                    // Pairs each edge's nearest-point result with its squared distance. At least
                    // two edges must produce a result, or get(1) throws.
                    Pair<Vec3, Vec3> nearest = line.getNearestPointsTo(edge);
                    if (nearest == null) {
                        return null;
                    } else {
                        Vec3 post = nearest.getFirst();
                        Vec3 post2 = nearest.getSecond();
                        double distanceSq = post2.distanceToSqr(post);
                        return new Pair<>(distanceSq, post2);
                    }
                }).filter(Objects::nonNull)
                .sorted(Comparator.comparing(Pair::getFirst))
                .collect(Collectors.toList());
        return LineSegment3d.between((Vec3)positions.get(0).getSecond(), (Vec3)positions.get(1).getSecond());
    }

    /**
     * Spans from `from` with (len.x, len.y, 0) and (0, len.y, len.z). For a face flat in y, these
     * are (len.x,0,0) and (0,0,len.z).
     */
    public Plane plane() {
        Vec3 len = this.getDimensions();
        Vec3 wallX = new Vec3(len.x, len.y, 0);
        Vec3 wallY = new Vec3(0, len.y, len.z);
        return Plane.fromDirections(this.from, wallX, wallY);
    }

    public Vec3 intersectionWith(Line3d line) {
        Pair<Vec3, Vec3> directions = this.getDirectionVectors();
        Vec3 wallX = directions.getFirst();
        Vec3 wallY = directions.getSecond();
        Plane wallPlane = Plane.fromDirections(this.from, wallX, wallY);
        List<LineSegment3d> edges = this.getEdges();
        Vec3 wallPos = wallPlane.intersectLine(line);
        if (wallPos != null) {
            // The plane hit lies inside the face if it is on the inner side of every edge
            boolean wallCollides = edges.stream().allMatch((edge) -> {
                Vec3 edgemid = edge.getPosition(0.5);
                Vec3 from = edgemid.subtract(this.getCenter());
                Vec3 posFrom = edgemid.subtract(wallPos);
                return posFrom.dot(from) > 0.0;
            });
            if (wallCollides) {
                return wallPos;
            }
        }

        // When the line misses the plane or lands outside the face, this returns the edge point
        // nearest to the line, or null if no edge yields one.
        Pair<Vec3, Double> nearestEdge = edges.stream().map((edge) -> {
                    Pair<Vec3, Vec3> nearestInfo = edge.getNearestPointsTo(line);
                    if (nearestInfo == null) {
                        return null;
                    } else {
                        Vec3 edgePos = nearestInfo.getFirst();
                        Vec3 linePos = nearestInfo.getSecond();
                        return new Pair<>(edgePos, edgePos.distanceToSqr(linePos));
                    }
                }).filter(Objects::nonNull)
                .min(Comparator.comparing(Pair::getSecond)).orElse(null);
        return nearestEdge != null ? nearestEdge.getFirst() : null;
    }

    private List<LineSegment3d> getEdges() {
        Pair<Vec3, Vec3> directions = this.getDirectionVectors();
        Vec3 wallX = directions.getFirst();
        Vec3 wallY = directions.getSecond();
        // A 0..1 range makes each edge span its whole direction vector.
        PhiRange phiRange = new PhiRange(0, 1);

        LineSegment3d edgeA = new LineSegment3d(this.from, wallX, phiRange);
        LineSegment3d edgeB = new LineSegment3d(this.from, wallY, phiRange);
        // The last two edges run back from `to`, closing the rectangle opposite the first two.
        LineSegment3d edgeC = new LineSegment3d(this.to, wallX.reverse(), phiRange);
        LineSegment3d edgeD = new LineSegment3d(this.to, wallY.reverse(), phiRange);

        return new ArrayList<>(Arrays.asList(edgeA, edgeB, edgeC, edgeD));
    }

    private Pair<Vec3, Vec3> getDirectionVectors() {
        Vec3 len = this.getDimensions();
        // x is checked first, so dims (0,1,1) give (0,1,0) and (0,0,1). When no dimension is zero,
        // the two vectors are normalized.
        if (Mth.equal((float)len.x, 0.0F)) {
            return new Pair<>(new Vec3(0.0, len.y, 0.0), new Vec3(0.0, 0.0, len.z));
        } else if (Mth.equal((float)len.y, 0.0F)) {
            return new Pair<>(new Vec3(len.x, 0.0, 0.0), new Vec3(0.0, 0.0, len.z));
        } else if (Mth.equal((float)len.z, 0.0F)) {
            return new Pair<>(new Vec3(0.0, len.y, 0.0), new Vec3(len.x, 0.0, 0.0));
        } else {
            Vec3 wallX = (new Vec3(1.0, 0.0, -(len.x / len.z))).normalize();
            Vec3 wallY = (new Vec3(0.0, len.z, -(len.y / len.z))).normalize();
            return new Pair<>(wallX, wallY);
        }
    }
}
