// Stand-in for Minecraft's PlayerScoreEntry (not served by any registry): plain state only, no game logic.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;

/** One line of an objective: who, the value, and how it is shown. */
public record PlayerScoreEntry(String owner, int value, Component display, NumberFormat numberFormatOverride) {
    public Component ownerName() {
        return display != null ? display : Component.literal(owner);
    }

    public MutableComponent formatValue(NumberFormat defaultFormat) {
        return (numberFormatOverride != null ? numberFormatOverride : defaultFormat).format(value);
    }
}
