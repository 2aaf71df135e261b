package dalrevio.setting;

import lombok.Setter;

public class BooleanSetting extends Setting<Boolean> {

    @Setter private boolean value;

    public BooleanSetting(String name, boolean defaultValue) {
        super(name);
        this.value = defaultValue;
    }

    public BooleanSetting(String name, boolean defaultValue, SettingGroup group) {
        super(name, group);
        this.value = defaultValue;
    }

    @Override
    public Boolean getValue() {
        return this.value;
    }

    @Override
    public String serialize() {
        return String.valueOf(this.value);
    }

    @Override
    public void deserialize(String input) {
        // parseBoolean ignores case and gives false for null or anything but "true".
        this.value = Boolean.parseBoolean(input);
    }
}
