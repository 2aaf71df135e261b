package dalrevio.setting;

import java.util.function.BooleanSupplier;

import lombok.Getter;

/**
 * A named value of a module or widget that is saved as text; subclasses keep the value itself.
 */
public abstract class Setting<T> {
    @Getter private final String name;
    @Getter private final SettingGroup group;
    /**
     * Shown unless a subclass sets a condition through its visibleWhen.
     */
    @Getter protected BooleanSupplier visible = () -> true;
    /**
     * The serialized value saved by SettingsManager at registration, which reset() restores.
     */
    private String defaultValue;

    public Setting(String name) {
        this(name, null);
    }

    public Setting(String name, SettingGroup group) {
        this.name = name;
        this.group = group;
    }

    public abstract T getValue();

    public abstract String serialize();

    public abstract void deserialize(String serialized);

    public void saveDefault() {
        this.defaultValue = this.serialize();
    }

    public void reset() {
        this.deserialize(this.defaultValue);
    }
}
