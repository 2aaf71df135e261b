// Stand-in for Minecraft's KeyboardInput (not served by any registry): plain state only, no game logic.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/** Reads the movement key mappings each tick. */
public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    private static float calculateImpulse(boolean positive, boolean negative) {
        if (positive == negative) {
            return 0.0F;
        }
        return positive ? 1.0F : -1.0F;
    }

    @Override
    public void tick() {
        this.keyPresses = new Input(
                this.options.keyUp.isDown(),
                this.options.keyDown.isDown(),
                this.options.keyLeft.isDown(),
                this.options.keyRight.isDown(),
                this.options.keyJump.isDown(),
                this.options.keyShift.isDown(),
                this.options.keySprint.isDown());
        float forwards = calculateImpulse(this.keyPresses.forward(), this.keyPresses.backward());
        float left = calculateImpulse(this.keyPresses.left(), this.keyPresses.right());
        this.moveVector = new Vec2(left, forwards).normalized();
    }
}
