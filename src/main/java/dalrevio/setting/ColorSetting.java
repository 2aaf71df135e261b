package dalrevio.setting;

import dalrevio.util.ColorUtils;

import java.awt.Color;

import lombok.Setter;

public class ColorSetting extends Setting<Color> {

    @Setter private Color value;

    public ColorSetting(String name, Color defaultValue) {
        super(name);
        this.value = defaultValue;
    }

    public ColorSetting(String name, Color defaultValue, SettingGroup group) {
        super(name, group);
        this.value = defaultValue;
    }

    @Override
    public String serialize() {
        // Stored as hex text; fromHex must read what toHex writes for the colour to survive a
        // reload.
        return ColorUtils.toHex(this.value);
    }

    @Override
    public void deserialize(String serialized) {
        this.value = ColorUtils.fromHex(serialized);
    }

    @Override
    public Color getValue() {
        return value;
    }
}
