// Stand-in for Minecraft's ContainerInput (not served by any registry): plain state only, no game logic.
package net.minecraft.world.inventory;

/** The kinds of click in a container screen. */
public enum ContainerInput {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}
