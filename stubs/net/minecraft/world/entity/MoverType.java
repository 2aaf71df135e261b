// Stand-in for Minecraft's MoverType (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

/** What moves an entity. */
public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
