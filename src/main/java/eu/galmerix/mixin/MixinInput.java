package eu.galmerix.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Shadows ClientInput's move vector and key presses for subclass mixins.
 */
@Mixin(ClientInput.class)
public abstract class MixinInput {

    @Shadow
    protected Vec2 moveVector;

    @Shadow
    public Input keyPresses;

}
