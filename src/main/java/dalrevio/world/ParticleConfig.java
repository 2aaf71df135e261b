package dalrevio.world;

import lombok.Generated;

public class ParticleConfig {
    private final float glowIntensity;

    @Generated
    public ParticleConfig(float glowIntensity) {
        this.glowIntensity = glowIntensity;
    }

    @Generated
    public float getGlowIntensity() {
        return this.glowIntensity;
    }
}
