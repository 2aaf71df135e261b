package dalrevio.combat;

import dalrevio.world.Rotation;

import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.world.entity.LivingEntity;

/**
 * One attack as a module asks Attacker for it: the target, the rotation the hit is checked
 * against, and how the attack is paced and restricted.
 */
@Getter
@AllArgsConstructor
public final class AttackContext {
    private final LivingEntity target;
    /** The rotation the hit is checked against; null falls back to the last sent rotation. */
    private final Rotation angle;
    private final float maximumRange;
    @Getter(AccessLevel.NONE)
    private final Set<KillAuraAttackExtensions> extensions;
    @Getter(AccessLevel.NONE)
    private final AttackTechnique technique;
    /** Clicks per second while the technique is CONSTANT. */
    private final float cps;
    /** Waits for the target's hurt window to pass before the next attack. */
    private final boolean dynamicCps;
    @Getter(AccessLevel.NONE)
    private final CriticalAttackMode criticalMode;
    /** Keeps to what a real click could do, e.g. no attack while eating. */
    private final boolean legitClick;
    /** Milliseconds between two attacks; 0 for none. */
    private final float attackDelay;

    public boolean isRaycast() {
        return this.extensions.contains(KillAuraAttackExtensions.RAYCAST);
    }

    /** Refuses a hit that a block between the eyes and the target would stop. */
    public boolean isLegitRaycast() {
        return this.extensions.contains(KillAuraAttackExtensions.LEGIT_RAYCAST);
    }

    public boolean isBreakShield() {
        return this.extensions.contains(KillAuraAttackExtensions.BREAK_SHIELD);
    }

    public boolean isUnpressShield() {
        return this.extensions.contains(KillAuraAttackExtensions.UNPRESS_SHIELD);
    }

    public boolean isConstantCps() {
        return this.technique == AttackTechnique.CONSTANT;
    }

    public boolean isOnlyCriticals() {
        return this.criticalMode == CriticalAttackMode.ONLY;
    }

    public boolean isSmartCriticals() {
        return this.criticalMode == CriticalAttackMode.SMART;
    }
}
