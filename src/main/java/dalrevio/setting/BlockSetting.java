package dalrevio.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Holds blocks from the built-in registry; a non-multi-choice setting keeps at most one.
 */
public class BlockSetting extends Setting<Block> {
    @Getter private final boolean multiChoice;
    @Getter @Setter private List<Block> values;
    @Getter private Predicate<Block> filter;

    public BlockSetting(final String name, final boolean multiChoice, final Block... default_values) {
        super(name);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        // More than one default is rejected for single choice; zero defaults pass, but getValue
        // needs at least one.
        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @SafeVarargs
    public BlockSetting(final String name, final boolean multiChoice, final SettingGroup group, final Block... default_values) {
        super(name, group);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public Block getValue() {
        return values.get(0);
    }

    @Override
    public String serialize() {
        // Only the path is written, e.g. stone and dirt give "stone,dirt"; deserialize assumes the
        // "minecraft" namespace.
        return String.join(",", values.stream().map(block -> {
            Identifier identifier = BuiltInRegistries.BLOCK.getKey(block);
            return identifier.getPath();
        }).toList());
    }

    @Override
    public void deserialize(final String string) {
        if (string == null || string.isEmpty())
            return;

        final String[] parts = string.split(",");
        // Cleared first, so any non-empty string replaces the whole selection.
        values.clear();

        for (String part : parts) {
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("minecraft", part));

            // Single choice keeps only the first entry.
            if (!multiChoice && !values.isEmpty())
                return;
            values.add(block);
        }
    }

    public void addValue(final Block value) {
        if (!multiChoice) {
            values.clear();
            values.add(value);
        } else {
            if (!values.contains(value)) {
                values.add(value);
            }
        }
    }

    public BlockSetting setFilter(final Predicate<Block> filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Single-choice lists can't be emptied this way.
     */
    public void removeValue(final Block value) {
        if (multiChoice) {
            values.remove(value);
        }
    }
}
