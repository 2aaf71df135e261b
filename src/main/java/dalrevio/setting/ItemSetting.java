package dalrevio.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Items from the built-in registry, with an optional filter; single choice holds at most one.
 */
public class ItemSetting extends Setting<Item> {
    @Getter private final boolean multiChoice;
    @Getter @Setter private List<Item> values;
    @Getter private Predicate<Item> filter;

    public ItemSetting(final String name, final boolean multiChoice, final Item... default_values) {
        super(name);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        // An empty default list is allowed, though getValue needs one entry.
        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @SafeVarargs
    public ItemSetting(final String name, final boolean multiChoice, final SettingGroup group, final Item... default_values) {
        super(name, group);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public Item getValue() {
        return values.get(0);
    }

    @Override
    public String serialize() {
        // Saved as registry paths, e.g. "diamond,stick", without the namespace.
        return String.join(",", values.stream().map(item -> {
            Identifier identifier = BuiltInRegistries.ITEM.getKey(item);
            return identifier.getPath();
        }).toList());
    }

    @Override
    public void deserialize(final String string) {
        if (string == null || string.isEmpty())
            return;

        final String[] parts = string.split(",");
        // Clearing first means the string fully replaces the selection.
        values.clear();

        for (String part : parts) {
            // Every name is resolved in the "minecraft" namespace.
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", part));

            // Only the first item survives in single-choice mode.
            if (!multiChoice && !values.isEmpty())
                return;
            values.add(item);
        }
    }

    public ItemSetting visibleWhen(BooleanSupplier condition) {
        this.visible = condition;
        return this;
    }

    public void addValue(final Item value) {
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
     * The raw Predicate means its element type isn't checked at compile time.
     */
    public ItemSetting setFilter(final Predicate filter) {
        this.filter = filter;
        return this;
    }

    public void removeValue(final Item value) {
        if (multiChoice) {
            values.remove(value);
        }
    }
}
