// Stand-in for Minecraft's OptionInstance (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public String getCaption() {
        return this.caption;
    }

    public T get() {
        return this.value;
    }

    public void set(T value) {
        this.value = value;
    }
}
