// Stand-in for Minecraft's InteractionResult (not served by any registry): plain state only, no game logic.
package net.minecraft.world;

/** The outcome of using an item or a block. */
public interface InteractionResult {
    Success SUCCESS = new Success(true);
    Success SUCCESS_SERVER = new Success(true);
    Success CONSUME = new Success(false);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();

    default boolean consumesAction() {
        return false;
    }

    /** The action happened; swingHand tells whether the arm swings. */
    record Success(boolean swingHand) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }
    }

    /** The action was refused. */
    record Fail() implements InteractionResult {
    }

    /** Nothing happened; the next handler may act. */
    record Pass() implements InteractionResult {
    }
}
