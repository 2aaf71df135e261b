package dalrevio.world;

import dalrevio.render.WorldRenderer;

public class ParticleEngine {
    public void tickParticles(WorldRenderer renderer) {
        renderer.getParticles().removeIf(WorldParticle::tickAndCheckExpired);
    }
}
