package dalrevio.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

/**
 * Status effects from the built-in registry; single choice holds at most one.
 */
public class StatusEffectSetting extends Setting<MobEffect> {
    @Getter private final boolean multiChoice;
    @Getter @Setter private List<MobEffect> values;

    public StatusEffectSetting(final String name, final boolean multiChoice, final SettingGroup group, final MobEffect... default_values) {
        super(name, group);
        this.multiChoice = multiChoice;
        values = new ArrayList<>(Arrays.asList(default_values));

        if (values.size() > 1 && !multiChoice) {
            throw new IllegalArgumentException("Cannot have more than one value for non-multi-choice enum setting.");
        }
    }

    @Override
    public MobEffect getValue() {
        return values.get(0);
    }

    @Override
    public String serialize() {
        // Saved as registry paths, e.g. "speed,instant_health", without the namespace.
        return String.join(",", values.stream().map(effect -> BuiltInRegistries.MOB_EFFECT.getKey(effect).getPath()).toList());
    }

    @Override
    public void deserialize(final String string) {
        if (string == null || string.isEmpty())
            return;

        values.clear();

        for (String part : string.split(",")) {
            if (!multiChoice && !values.isEmpty())
                return;
            values.add(BuiltInRegistries.MOB_EFFECT.getValue(Identifier.fromNamespaceAndPath("minecraft", part)));
        }
    }
}
