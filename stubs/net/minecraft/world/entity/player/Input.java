// Stand-in for Minecraft's Input (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.player;

/** Which movement keys are held. */
public record Input(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift, boolean sprint) {
    public static final Input EMPTY = new Input(false, false, false, false, false, false, false);
}
