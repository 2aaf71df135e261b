/*
 * Holds one circle's position, scale and duration with an optional scale animation; startTime is
 * fixed when the object is constructed.
 */
package dalrevio.world;

import dalrevio.util.AnimatedFloat;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.joml.Vector3f;

@Getter
@RequiredArgsConstructor
public class CircleRenderData {
    private final Vector3f position;
    private final long startTime = System.currentTimeMillis();
    private final long duration;
    private final float scale;
    @Setter
    private AnimatedFloat scaleAnimation;
}
