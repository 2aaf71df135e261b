// Stand-in for Minecraft's Fluids (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.material;

/** The fluids. */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid WATER = new Fluid("water");
    public static final Fluid LAVA = new Fluid("lava");

    private Fluids() {
    }
}
