package dalrevio.setting;

import dalrevio.anticheat.Anticheat;
import dalrevio.anticheat.AnticheatSettingLimit;
import dalrevio.service.ServerAnticheatService;

import java.lang.invoke.MethodHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lombok.Getter;
import lombok.Setter;

/**
 * Whatever type the setter stored, the value is a Double after deserialize.
 */
public class NumberSetting extends Setting<Number> {
    @Setter
    private Number value;

    @Getter private double min;
    @Getter private double max;
    @Getter private double inc;
    @Getter private String unit;
    private final List<AnticheatSettingLimit> limitations = new ArrayList<>();
    public static final MethodHandle[] handles = new MethodHandle[42];

    public NumberSetting(final String name, final double defaultValue, final double min, final double max, final double inc) {
        super(name);
        this.value = defaultValue;
        this.min = min;
        this.max = max;
        this.inc = inc;
    }

    public NumberSetting(final String name, final double defaultValue, final double min, final double max,
                                    final double inc, final SettingGroup group) {
        super(name, group);
        // Bounds and value are set through init, which can set them again later.
        init(name, defaultValue, min, max, inc, group);
    }

    public void init(final String name, final double defaultValue, final double min, final double max,
                     final double inc, final SettingGroup group) {
        this.value = defaultValue;
        this.min = min;
        this.max = max;
        this.inc = inc;
    }

    @Override
    public Number getValue() {
        // On a server known to run an anticheat, that anticheat's limit caps the value.
        ServerAnticheatService service = ServerAnticheatService.getInstance();
        Number limited = this.value;
        for (AnticheatSettingLimit limitation : this.limitations) {
            if (service != null && service.getCurrentAnticheats().contains(limitation.getAnticheat())
                    && limitation.getLimit() < limited.doubleValue()) {
                limited = limitation.getLimit();
            }
        }
        return limited;
    }

    @Override
    public String serialize() {
        // Double text such as "0.5" or "1.0E-4" is read back by parseDouble.
        return this.value.toString();
    }

    public NumberSetting addLimitation(final Anticheat anticheat, double limit) {
        this.limitations.add(new AnticheatSettingLimit(anticheat, limit));
        return this;
    }

    public NumberSetting setUnit(final String unit) {
        this.unit = unit;
        return this;
    }

    public NumberSetting visibleWhen(BooleanSupplier condition) {
        this.visible = condition;
        return this;
    }

    @Override
    public void deserialize(String input) {
        // The loaded value is neither clamped to min/max nor rounded to inc.
        this.value = Double.parseDouble(input);
    }
}
