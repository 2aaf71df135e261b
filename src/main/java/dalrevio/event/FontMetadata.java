package dalrevio.event;

/**
 * Marker annotation applied to {@link dalrevio.font.Font.Metrics}.
 */
public @interface FontMetadata {
}
