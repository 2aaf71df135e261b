package dalrevio.combat;

public enum CriticalAttackMode {
    ONLY, SMART
}
