package dalrevio.setting;

import lombok.Setter;

public class StringSetting extends Setting<String> {

    @Setter private String value;

    public StringSetting(String name, String defaultValue, SettingGroup group) {
        super(name, group);
        this.value = defaultValue;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String serialize() {
        return this.value;
    }

    @Override
    public void deserialize(String input) {
        this.value = input;
    }
}
