// Stand-in for Minecraft's FluidState (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.material;

/** The fluid in a block, or the empty fluid. */
public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean isSource() {
        return !isEmpty();
    }
}
