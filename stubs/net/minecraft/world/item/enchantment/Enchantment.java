// Stand-in for Minecraft's Enchantment (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** An enchantment kind with its name and highest level. */
public class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) {
        this.description = description;
        this.maxLevel = maxLevel;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
