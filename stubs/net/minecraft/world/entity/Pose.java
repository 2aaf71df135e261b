// Stand-in for Minecraft's Pose (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

/** The body poses. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    LONG_JUMPING,
    DYING,
    SITTING
}
