package dalrevio.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lombok.Getter;

public class EnumSetting<T extends Enum<T>> extends Setting<T> {
    @Getter
    private final boolean multiChoice;

    @Getter
    private List<T> values;

    @Getter
    private final Class<T> enumClass;

    @SafeVarargs
    public EnumSetting(String name, boolean multiChoice, T... default_values) {
        super(name);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));
        // The enum class comes from the first default, so at least one default is required.
        this.enumClass = default_values[0].getDeclaringClass();

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @SafeVarargs
    public EnumSetting(final String name, final boolean multiChoice, final SettingGroup group, final T... default_values) {
        super(name, group);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));
        this.enumClass = default_values[0].getDeclaringClass();

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public T getValue() {
        // An empty selection goes through reset() before the first value is read.
        if(values.isEmpty())
            reset();

        return values.get(0);
    }

    @Override
    public String serialize() {
        return String.join(",", values.stream().map(Enum::name).toList());
    }

    @Override
    public void deserialize(String string) {
        // Only a multi-choice setting can be restored with nothing selected; an empty string is
        // ignored otherwise.
        if (string != null && string.isEmpty() && multiChoice) {
            values.clear();
            return;
        }

        if (string == null || string.isEmpty())
            return;

        String[] parts = string.split(",");
        values.clear();

        for (String part : parts) {
            // An unknown name throws here, after the list has already been cleared.
            T value = Enum.valueOf(enumClass, part);
            if (!multiChoice && !values.isEmpty())
                break;
            values.add(value);
        }

        // E.g. "," splits to no parts, leaving the list empty, so single choice falls back to
        // reset().
        if(!isMultiChoice() && values.isEmpty()) {
            this.reset();
        }
    }

    public List<T> getPossibleValues() {
        return List.of(enumClass.getEnumConstants());
    }

    public void addValue(final Enum value) {
        if (!multiChoice) {
            values.clear();
            values.add((T) value);
        } else {
            if (!values.contains(value)) {
                values.add((T) value);
            }
        }
    }

    public void removeValue(final Enum value) {
        if (multiChoice) {
            values.remove(value);
        }
    }

    public void setValues(final Enum... values) {
        // Set.of throws on duplicates or nulls and has no fixed order, so getValue may not return
        // the first argument.
        this.values = new ArrayList<>(Set.of((T[]) values));
    }

    public void setValues(List<T> values) {
        this.values = new ArrayList<>();

        for (T value : values) {
            this.values.add(value);
        }
    }

    public boolean isSelected(final Enum value) {
        return values.contains(value);
    }
}
