// Stand-in for Minecraft's DataComponentMap (not served by any registry): plain state only, no game logic.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Component values by their type. */
public class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap();

    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    public DataComponentMap() {
    }

    public DataComponentMap(DataComponentMap other) {
        values.putAll(other.values);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (value == null) {
            values.remove(type);
        } else {
            values.put(type, value);
        }
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        values.remove(type);
        return previous;
    }

    public Set<DataComponentType<?>> keySet() {
        return values.keySet();
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataComponentMap map && map.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
