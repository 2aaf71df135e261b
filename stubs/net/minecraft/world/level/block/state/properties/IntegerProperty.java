// Stand-in for Minecraft's IntegerProperty (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

/** A whole-number property between a minimum and a maximum. */
public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public List<Integer> getPossibleValues() {
        List<Integer> values = new ArrayList<>();
        for (int value = min; value <= max; value++) {
            values.add(value);
        }
        return values;
    }
}
