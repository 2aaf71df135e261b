/*
 * Holds final references to a screen size and a projection kind, with Lombok getters;
 * prepareLayers() builds one per layer each frame.
 */
package dalrevio.render;

import lombok.Getter;

import org.joml.Vector2f;

@Getter
public final class RenderViewport {
    private final Vector2f screenSize;
    private final RenderViewportProjection projection;

    public RenderViewport(Vector2f screenSize, RenderViewportProjection projection) {
        this.screenSize = screenSize;
        this.projection = projection;
    }
}
