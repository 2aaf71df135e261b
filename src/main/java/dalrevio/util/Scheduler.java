package dalrevio.util;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Paces the attacks of Attacker: holds them back for a while after a reschedule, limits
 * constant-CPS clicking, and otherwise waits for a full attack charge and, with dynamic CPS, for
 * the hurt window the server reported for the target to pass.
 */
public class Scheduler implements GameAccessor {
    /** Vanilla keeps a hurt entity invulnerable for 10 ticks. */
    private static final long HURT_WINDOW = 500L;

    private final Map<Entity, Long> lastDamage = new WeakHashMap<>();
    private long pausedUntil;
    private long lastClick;

    public void delayAttacks(long milliseconds) {
        this.pausedUntil = Math.max(this.pausedUntil, System.currentTimeMillis() + milliseconds);
    }

    public void onEntityDamaged(Entity entity) {
        if (entity != null) {
            this.lastDamage.put(entity, System.currentTimeMillis());
        }
    }

    /**
     * Lets one click through per 1000 / cps milliseconds.
     */
    public boolean canAttackAtCps(double cps) {
        long now = System.currentTimeMillis();
        if (now < this.pausedUntil || cps <= 0 || now - this.lastClick < 1000.0 / cps) {
            return false;
        }
        this.lastClick = now;
        return true;
    }

    public boolean canAttack(Entity target, boolean dynamicCps) {
        long now = System.currentTimeMillis();
        if (now < this.pausedUntil || gameClient.player.getAttackStrengthScale(0.5F) < 0.93F) {
            return false;
        }
        Long damaged = dynamicCps && target != null ? this.lastDamage.get(target) : null;
        return damaged == null || now - damaged >= HURT_WINDOW;
    }
}
