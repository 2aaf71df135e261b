package dalrevio.combat;

public enum KillAuraAttackExtensions {
    RAYCAST,
    LEGIT_RAYCAST,
    BREAK_SHIELD,
    ONLY_CRITICALS,
    SMART_CRITICALS,
    TARGET_LOCK,
    DYNAMIC_RANGE,
    ENSURE_CLIENT_COOLDOWN,
    UNPRESS_SHIELD
}
