// Stand-in for Minecraft's MobEffectCategory (not served by any registry): plain state only, no game logic.
package net.minecraft.world.effect;

/** Whether an effect helps or harms. */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
