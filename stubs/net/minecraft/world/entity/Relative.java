// Stand-in for Minecraft's Relative (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

/** Which parts of a teleport are relative to the current values. */
public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT,
    DELTA_X,
    DELTA_Y,
    DELTA_Z,
    ROTATE_DELTA
}
