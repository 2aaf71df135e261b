package dalrevio.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Unlike the other list settings, deserialize keeps every number even when multiChoice is false.
 */
public class IntegerListSetting extends Setting<Integer> {
    @Getter
    private final boolean multiChoice;
    @Getter @Setter
    private List<Integer> values;

    public IntegerListSetting(final String name, final boolean multiChoice, final Integer... default_values) {
        super(name);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @SafeVarargs
    public IntegerListSetting(final String name, final boolean multiChoice, final SettingGroup group, final Integer... default_values) {
        super(name, group);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public Integer getValue() {
        return values.get(0);
    }

    @Override
    public String serialize() {
        // E.g. [1, 5, 20] becomes "1,5,20".
        return String.join(",", values.stream().map(String::valueOf).toList());
    }

    @Override
    public void deserialize(final String string) {
        if (string == null || string.isEmpty())
            return;

        final String[] parts = string.split(",");
        values.clear();

        for (String part : parts) {
            // parseInt throws on spaces or non-numeric text, after the list was cleared.
            values.add(Integer.parseInt(part));
        }
    }

    public void addValue(final int value) {
        if (!multiChoice) {
            values.clear();
            values.add(value);
        } else {
            if (!values.contains(value)) {
                values.add(value);
            }
        }
    }

    /**
     * List.remove(int) removes by position: with [5, 7], removeValue(1) drops 7.
     */
    public void removeValue(final int i) {
        if (multiChoice) {
            values.remove(i);
        }
    }
}
