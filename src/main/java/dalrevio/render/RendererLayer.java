package dalrevio.render;

/**
 * Selects which {@link Renderer} a drawable command is sent to. {@code WORLD} and
 * {@code INTERFACE} are flushed in {@link RenderManager#renderWorldAndHud()}, while
 * {@code SCREEN} is flushed in {@link RenderManager#renderScreen()}.
 */
public enum RendererLayer {
    /**
     * Declaration order sets RenderManager's TreeMap order, so reordering changes the reset and
     * blur order.
     */
    WORLD,
    INTERFACE,
    SCREEN;
}
