/*
 * Projection kinds a RenderViewport carries; RenderManager sets up both its layers as
 * ORTHOGRAPHIC.
 */
package dalrevio.render;

public enum RenderViewportProjection {
    ORTHOGRAPHIC,
    PERSPECTIVE;
}
