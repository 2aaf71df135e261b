// Stand-in for Minecraft's InteractionHand (not served by any registry): plain state only, no game logic.
package net.minecraft.world;

/** The two hands. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
