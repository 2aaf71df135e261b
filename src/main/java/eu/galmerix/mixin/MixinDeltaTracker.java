package eu.galmerix.mixin;

import dalrevio.TimerMultiplier;

import net.minecraft.client.DeltaTracker;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The game's tick timer: ticks pass TimerMultiplier times as fast (Timer, Super Firework).
 */
@Mixin(DeltaTracker.Timer.class)
public class MixinDeltaTracker {
    @Shadow
    private float deltaTicks;

    @Inject(method = "advanceGameTime", at = @At(value = "FIELD", target = "Lnet/minecraft/client/DeltaTracker$Timer;deltaTicks:F", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void ventura$onAdvanceGameTime(long time, CallbackInfoReturnable<Integer> cir) {
        this.deltaTicks *= TimerMultiplier.getMultiplier();
    }
}
