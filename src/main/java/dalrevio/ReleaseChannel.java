/*
 * Enumerates four release channel constants.
 */
package dalrevio;

public enum ReleaseChannel {
    RELEASE,
    BETA,
    ALPHA,
    DEVELOPMENT
}
