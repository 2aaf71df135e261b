package dalrevio.combat;

/**
 * How Attacker paces the attacks of an AttackContext.
 */
public enum AttackTechnique {
    /** Clicks at the context's CPS. */
    CONSTANT,
    /** Attacks as soon as the attack charge allows. */
    LATEST
}
