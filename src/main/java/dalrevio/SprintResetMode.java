/*
 * Enumerates three sprint reset modes: NONE, PACKET and LEGIT.
 */
package dalrevio;

public enum SprintResetMode {
    NONE,
    PACKET,
    LEGIT
}
