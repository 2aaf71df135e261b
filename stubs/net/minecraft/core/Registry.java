// Stand-in for Minecraft's Registry (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Entries by id and back; {@link MappedRegistry} holds them. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    Holder<T> wrapAsHolder(T value);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Stream<T> stream();

    int size();
}
