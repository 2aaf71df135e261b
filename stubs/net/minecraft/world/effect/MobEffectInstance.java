// Stand-in for Minecraft's MobEffectInstance (not served by any registry): plain state only, no game logic.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: kind, amplifier (0 for level I) and ticks left (-1 for endless). */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    /**
     * Unlike the game's MobEffectInstance, this stub keeps no hidden weaker instance beneath a
     * stronger one and cannot merge a second application into this one.
     */
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public boolean endsWithin(int ticks) {
        return !isInfiniteDuration() && duration <= ticks;
    }

    /** Counts one tick down; true once the effect has run out. */
    public boolean tickDown() {
        if (isInfiniteDuration()) {
            return false;
        }
        return --duration <= 0;
    }

    @Override
    public String toString() {
        return effect.getRegisteredName() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
