package eu.galmerix.mixin;

import dalrevio.event.PlayerInputEvent;
import dalrevio.service.EventBus;
import dalrevio.world.MovementKeys;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After KeyboardInput.tick, emits a PlayerInputEvent with the keys just read and
 * rebuilds the move vector and keyPresses from the event's result.
 */
@Mixin(KeyboardInput.class)
public abstract class MixinKeyboardInput extends MixinInput {
    @Shadow
    private static float calculateImpulse(boolean positive, boolean negative) {
        throw new AssertionError();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void ventura$onPlayerInput(CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        final Input keyPresses = this.keyPresses;
        if (eventBus == null || keyPresses == null) {
            return;
        }

        final PlayerInputEvent playerInputEvent = new PlayerInputEvent(
                keyPresses.jump(),
                keyPresses.shift(),
                keyPresses.sprint(),
                new MovementKeys(keyPresses.forward(), keyPresses.backward(), keyPresses.left(), keyPresses.right())
        );

        eventBus.emit(playerInputEvent);
        final MovementKeys movementKeys = playerInputEvent.getInput();

        if (movementKeys == null) {
            return;
        }

        final float forwardsImpulse = calculateImpulse(movementKeys.forwards(), movementKeys.backwards());
        final float leftImpulse = calculateImpulse(movementKeys.left(), movementKeys.right());
        this.moveVector = new Vec2(leftImpulse, forwardsImpulse).normalized();

        this.keyPresses = new Input(
                movementKeys.forwards(),
                movementKeys.backwards(),
                movementKeys.left(),
                movementKeys.right(),
                playerInputEvent.isJumping(),
                playerInputEvent.isSneaking(),
                playerInputEvent.isSprinting()
        );
    }
}
