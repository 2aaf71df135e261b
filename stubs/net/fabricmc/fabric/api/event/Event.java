// Stand-in for Fabric's API Event (not served by any registry): plain state only, no loader logic.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Holds registered callbacks; invoker() calls each of them in the order they were registered. */
public final class Event<T> {
    private final List<T> callbacks = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** The factory gets the live list of callbacks and makes the one callback that calls them all. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(this.callbacks);
    }

    public void register(T callback) {
        this.callbacks.add(callback);
    }

    public T invoker() {
        return this.invoker;
    }
}
