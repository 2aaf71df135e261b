// Stand-in for Minecraft's DataComponentType (not served by any registry): plain state only, no game logic.
package net.minecraft.core.component;

/** The key of one kind of item component, with the type of its value. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
