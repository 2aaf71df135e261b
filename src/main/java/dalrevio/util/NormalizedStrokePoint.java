/*
 * Immutable pair of float coordinates with record-generated accessors, equals and hashCode.
 */
package dalrevio.util;

public record NormalizedStrokePoint(float x, float y)
{

}
