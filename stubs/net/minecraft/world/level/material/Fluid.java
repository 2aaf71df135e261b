// Stand-in for Minecraft's Fluid (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.material;

/** A kind of fluid. */
public class Fluid {
    private final String name;
    private final FluidState defaultState;

    public Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Fluid{" + name + "}";
    }
}
