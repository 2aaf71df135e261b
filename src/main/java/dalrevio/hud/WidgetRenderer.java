/*
 * Drawing contract for HUD widget chrome: backgrounds, frames, splitters at a point, and the
 * splitter size callers need for layout.
 */
package dalrevio.hud;

import dalrevio.render.Bounds;
import dalrevio.render.Renderer;

import org.joml.Vector2f;

public interface WidgetRenderer {

    void drawBackground(Renderer renderer, Bounds bounds);

    void drawBackground(Renderer renderer, Bounds bounds, float radius);

    void drawFrame(Renderer renderer, Bounds bounds);

    void drawFrame(Renderer renderer, Bounds bounds, long offset);

    void drawSplitter(Renderer renderer, Vector2f location);

    Vector2f getSplitterSize();
}
