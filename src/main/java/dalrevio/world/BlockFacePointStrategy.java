package dalrevio.world;

import dalrevio.util.PhiRange;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public abstract class BlockFacePointStrategy {

	public abstract Vec3 getPointOnFace(Face face, BlockPos targetPos);

	protected Face getFaceRelativeToTargetPosition(Face face, BlockPos targetPos) {
		return face.offsetBy(Vec3.atLowerCornerOf(targetPos).reverse());
	}

	protected Face getInnerFace(Face face) {
		Vec3 margin = face.getDimensions().scale(0.15);

		PhiRange xRange = new PhiRange(face.getFrom().x + margin.x, face.getTo().x - margin.x);
		PhiRange yRange = new PhiRange(face.getFrom().y + margin.y, face.getTo().y - margin.y);
		PhiRange zRange = new PhiRange(face.getFrom().z + margin.z, face.getTo().z - margin.z);

		if (xRange.isInverted()) xRange = new PhiRange(face.getCenter().x, face.getCenter().x);
		if (yRange.isInverted()) yRange = new PhiRange(face.getCenter().y, face.getCenter().y);
		if (zRange.isInverted()) zRange = new PhiRange(face.getCenter().z, face.getCenter().z);

		return new Face(
			new Vec3(
				this.clamp(face.getFrom().x, xRange.getMin(), xRange.getMax()),
				this.clamp(face.getFrom().y, yRange.getMin(), yRange.getMax()),
				this.clamp(face.getFrom().z, zRange.getMin(), zRange.getMax())
			),
			new Vec3(
				this.clamp(face.getTo().x, xRange.getMin(), xRange.getMax()),
				this.clamp(face.getTo().y, yRange.getMin(), yRange.getMax()),
				this.clamp(face.getTo().z, zRange.getMin(), zRange.getMax())
			)
		);
	}

	private double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	protected List<Vec3> getPositionsOnFace(Face face, double space) {
		List<Vec3> points = new ArrayList<>();

		Vec3 from = face.getFrom();
		Vec3 to = face.getTo();

		for (double x = from.x; x <= to.x; x = BlockFaceUtils.addCapped(x, space, to.x))
			for (double y = from.y; y <= to.y; y = BlockFaceUtils.addCapped(y, space, to.y))
				for (double z = from.z; z <= to.z; z = BlockFaceUtils.addCapped(z, space, to.z)) {
					Vec3 v = new Vec3(x, y, z);
					points.add(v);
				}

		return points;
	}

}
