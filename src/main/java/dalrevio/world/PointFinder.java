package dalrevio.world;

import dalrevio.render.Bezier;

import eu.syrino.misc.misc.GameAccessor;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PointFinder implements GameAccessor {

    @Getter
    private final Random random = new SecureRandom();

    @Getter
    private Vec3 offset = Vec3.ZERO;

    @Getter
    private final Bezier smooth = new Bezier(0.0F, 0.1F, 0.3F, 0.5F, 0.65F, 0.3F, 0.5F, 0.4F, 0.25F, 0.0F);


    public Vec3 findPoint(LivingEntity target, float range, Rotation rotation, Vec3 vec3) {
        List<Vec3> candidates = collectCandidates(target, range);
        Vec3 closest = closestCandidate(candidates, rotation);
        updateOffset(vec3);
        return (closest == null ? target.getEyePosition() : closest).add(offset);
    }

    private List<Vec3> collectCandidates(LivingEntity target, float range) {
        AABB box = target.getBoundingBox().inflate(-0.2F);
        double startY = box.minY + box.getYsize() * 0.6D;
        double stepY = box.getYsize() * 0.1D;
        double time = System.currentTimeMillis() / 1000.0D;
        return Stream.iterate(startY, y -> y <= box.maxY, y -> y + stepY)
                .map(y -> {
                    double offsetX = Math.sin(time + y) * 0.05D;
                    double offsetZ = Math.cos(time + y) * 0.05D;
                    return new Vec3(box.getCenter().x + offsetX, y, box.getCenter().z + offsetZ);
                })
                .filter(vec -> isWithinReach(gameClient.player.getEyePosition(), vec, range))
                .collect(Collectors.toList());
    }

    private boolean isWithinReach(Vec3 eye, Vec3 point, float range) {
        return eye.distanceToSqr(point) < Math.pow(range, 2.0D);
    }


    private Vec3 closestCandidate(List<Vec3> candidates, Rotation rotation) {
        Vec3 eye = gameClient.player.getEyePosition();
        return candidates.stream()
                .sorted(Comparator.comparing(vec -> angularDistance(eye, vec, rotation)))
                .findFirst()
                .orElse(null);
    }

    private double angularDistance(Vec3 eye, Vec3 point, Rotation rotation) {
        Rotation toPoint = Rotation.fromVector(point.subtract(eye));
        Rotation delta = Rotation.delta(rotation, toPoint);
        return Math.hypot(delta.yaw(), delta.pitch());
    }

    private void updateOffset(Vec3 vec3) {
        double damping = 0.95D;
        offset = offset.scale(damping)
                .add(random.nextGaussian() * 0.015D,
                        random.nextGaussian() * 0.01D,
                        random.nextGaussian() * 0.015D)
                .multiply(vec3.scale(0.5));
    }
}
