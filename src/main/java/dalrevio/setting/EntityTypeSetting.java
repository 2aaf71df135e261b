package dalrevio.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Entity types from the built-in registry; single choice holds at most one.
 */
public class EntityTypeSetting extends Setting<EntityType<?>> {
    @Getter private final boolean multiChoice;
    @Getter @Setter private List<EntityType<?>> values;

    public EntityTypeSetting(final String name, final boolean multiChoice, final EntityType<?>... default_values) {
        super(name);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        // Zero defaults are accepted, but getValue then has nothing to return.
        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @SafeVarargs
    public EntityTypeSetting(final String name, final boolean multiChoice, final SettingGroup group, final EntityType<?>... default_values) {
        super(name, group);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public EntityType<?> getValue() {
        return values.get(0);
    }

    @Override
    public String serialize() {
        // Writes paths only, e.g. "zombie,skeleton"; the namespace is restored as "minecraft" on
        // load.
        return String.join(",", values.stream().map(entityType -> {
            Identifier identifier = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
            return identifier.getPath();
        }).toList());
    }

    @Override
    public void deserialize(final String string) {
        if (string == null || string.isEmpty())
            return;

        final String[] parts = string.split(",");
        // The old selection is dropped before parsing.
        values.clear();

        for (String part : parts) {
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("minecraft", part));

            // In single-choice mode the remaining entries are ignored.
            if (!multiChoice && !values.isEmpty())
                return;
            values.add(entityType);
        }
    }

    /**
     * Single choice replaces the value; multi choice skips duplicates.
     */
    public void addValue(final EntityType<?> value) {
        if (!multiChoice) {
            values.clear();
            values.add(value);
        } else {
            if (!values.contains(value)) {
                values.add(value);
            }
        }
    }

    public void removeValue(final EntityType<?> value) {
        if (multiChoice) {
            values.remove(value);
        }
    }
}
