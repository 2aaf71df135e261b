package dalrevio.setting;

import java.util.function.BooleanSupplier;

import lombok.Getter;

/**
 * A titled group of settings, shown only while its condition holds.
 */
@Getter
public class SettingGroup {
    private final String name;
    private final BooleanSupplier visible;

    public SettingGroup(String name) {
        this(name, () -> true);
    }

    public SettingGroup(String name, BooleanSupplier visible) {
        this.name = name;
        this.visible = visible;
    }
}
