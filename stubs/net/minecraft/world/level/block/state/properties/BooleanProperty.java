// Stand-in for Minecraft's BooleanProperty (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A true/false property. */
public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public List<Boolean> getPossibleValues() {
        return List.of(true, false);
    }
}
