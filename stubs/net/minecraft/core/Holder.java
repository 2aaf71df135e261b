// Stand-in for Minecraft's Holder (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A value, with the registry key it was registered under when there is one. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default String getRegisteredName() {
        return unwrapKey().map(key -> key.identifier().toString()).orElse("[unregistered]");
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(own -> own.equals(key)).orElse(false);
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(own -> own.identifier().equals(id)).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public Optional<ResourceKey<T>> unwrapKey() {
                return Optional.empty();
            }
        };
    }

    /** A holder that a registry made for one of its entries. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
