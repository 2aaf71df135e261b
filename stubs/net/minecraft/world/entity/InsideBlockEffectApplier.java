// Stand-in for Minecraft's InsideBlockEffectApplier (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

/** Collects the effects of the blocks an entity stands in; the stand-in applies none. */
public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {
    };
}
