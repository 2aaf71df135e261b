// Stand-in for Fabric's API LevelRenderEvents (not served by any registry): plain state only, no loader logic.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

/** The host fires END_MAIN.invoker().endMain(context) after drawing the level. */
public final class LevelRenderEvents {
    public static final Event<EndMain> END_MAIN = new Event<>(callbacks -> context -> {
        for (EndMain callback : callbacks) {
            callback.endMain(context);
        }
    });

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(LevelRenderContext context);
    }
}
