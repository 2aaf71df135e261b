package dalrevio.render;

import org.joml.Vector2f;

/**
 * Handles icon rendering, such as items.
 */
public interface IconRenderer {
    /**
     * Draws one icon inside the box starting at position and spanning size.
     */
    void render(Renderer renderer, Vector2f position, Vector2f size);
}
