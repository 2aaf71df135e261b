package dalrevio.anticheat;

/**
 * Server-side anticheats that KnownServer names and settings can be limited for.
 */
public enum Anticheat {
    GRIM,
    POLAR;
}
