// Stand-in for Minecraft's RegistryAccess (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** Finds registries by their keys. */
public interface RegistryAccess {
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** A registry access over a fixed set of registries. */
    static RegistryAccess of(Iterable<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                for (Registry<?> registry : registries) {
                    if (registry.key().equals(key)) {
                        return Optional.of((Registry<E>) registry);
                    }
                }
                return Optional.empty();
            }
        };
    }
}
