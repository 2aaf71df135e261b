// Stand-in for Fabric's API ClientTickEvents (not served by any registry): plain state only, no loader logic.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** The host fires these around each client tick: END_CLIENT_TICK.invoker().onEndTick(client). */
public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(callbacks -> client -> {
        for (StartTick callback : callbacks) {
            callback.onStartTick(client);
        }
    });
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(callbacks -> client -> {
        for (EndTick callback : callbacks) {
            callback.onEndTick(client);
        }
    });

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
