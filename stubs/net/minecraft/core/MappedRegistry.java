// Stand-in for Minecraft's MappedRegistry (not served by any registry): plain state only, no game logic.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A registry kept in insertion order; unknown ids give the default entry when one is named. A bootstrap, when given,
 * runs before the first read, so that the classes whose constants fill the registry are loaded by then.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> values = new ArrayList<>();
    private Runnable bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
    }

    private void bootstrap() {
        Runnable pending = bootstrap;
        if (pending != null) {
            bootstrap = null;
            pending.run();
        }
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<T> register(Identifier id, T value) {
        ResourceKey<T> entryKey = ResourceKey.create((ResourceKey<? extends Registry<T>>) key, id);
        Holder.Reference<T> reference = new Holder.Reference<>(entryKey, value);
        // Unlike Minecraft, this stub has no duplicate check and no freeze. A reused id replaces
        // its byId entry, but values keeps the old value as well.
        byId.put(id, reference);
        byValue.put(value, reference);
        values.add(value);
        return reference;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Identifier getKey(T value) {
        bootstrap();
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? defaultId : reference.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        bootstrap();
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T getValue(Identifier id) {
        bootstrap();
        Holder.Reference<T> reference = id == null ? null : byId.get(id);
        if (reference == null && defaultId != null) {
            reference = byId.get(defaultId);
        }
        return reference == null ? null : reference.value();
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return entryKey == null ? getValue((Identifier) null) : getValue(entryKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        bootstrap();
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        bootstrap();
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public boolean containsKey(Identifier id) {
        bootstrap();
        return byId.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        bootstrap();
        // Returns byId's live key view, which Minecraft wraps as unmodifiable; removing a key here
        // drops its entry.
        return byId.keySet();
    }

    @Override
    public Stream<T> stream() {
        bootstrap();
        return values.stream();
    }

    @Override
    public int size() {
        bootstrap();
        return values.size();
    }

    @Override
    public Iterator<T> iterator() {
        bootstrap();
        return values.iterator();
    }
}
