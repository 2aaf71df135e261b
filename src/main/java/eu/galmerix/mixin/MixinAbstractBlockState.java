/*
 * Lets EventBus listeners override a block state's shade brightness. At the end of vanilla's
 * computation the float result and the state go into a BlockLightEvent, which is emitted, and the
 * event's light level becomes the returned value; with no bus the vanilla value stays.
 */
package eu.galmerix.mixin;

import dalrevio.event.BlockLightEvent;
import dalrevio.service.EventBus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class MixinAbstractBlockState {
    @Inject(method = "getShadeBrightness", at = @At("TAIL"), cancellable = true)
    private void ventura$onGetAmbientOcclusionLightLevel(BlockGetter world, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            // The double cast reaches the mixin target's own instance as a BlockState;
            // getReturnValueF reads the primitive float result.
            BlockLightEvent event = new BlockLightEvent(((BlockState) (Object) this), cir.getReturnValueF());
            eventBus.emit(event);
            cir.setReturnValue(event.getLightLevel());
        }
    }
}
