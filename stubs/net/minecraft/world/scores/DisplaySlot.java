// Stand-in for Minecraft's DisplaySlot (not served by any registry): plain state only, no game logic.
package net.minecraft.world.scores;

/** Where an objective is shown. */
public enum DisplaySlot {
    LIST,
    SIDEBAR,
    BELOW_NAME
}
