// Stand-in for Minecraft's SupportType (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

/** How much of a face must be solid to hold something. */
public enum SupportType {
    FULL,
    CENTER,
    RIGID
}
