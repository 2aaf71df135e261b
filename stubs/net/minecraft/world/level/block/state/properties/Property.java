// Stand-in for Minecraft's Property (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with its possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract List<T> getPossibleValues();

    @Override
    public String toString() {
        return "Property{" + name + "}";
    }
}
