// Stand-in for Minecraft's Objective (not served by any registry): plain state only, no game logic.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

/** A named score kind with its title and number format. */
public class Objective {
    private final String name;
    private Component displayName;
    private NumberFormat numberFormat;

    public Objective(String name, Component displayName, NumberFormat numberFormat) {
        this.name = name;
        this.displayName = displayName;
        this.numberFormat = numberFormat;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    public NumberFormat numberFormatOrDefault(NumberFormat defaultFormat) {
        return numberFormat != null ? numberFormat : defaultFormat;
    }
}
