/*
 * Lets EventBus listeners replace any block's collision shape. After vanilla computes the shape,
 * it is wrapped in a BlockShapeEvent with the state and position, emitted, and whatever shape the
 * event then holds is returned. Without a bus the vanilla shape passes through unchanged.
 */
package eu.galmerix.mixin;

import dalrevio.event.BlockShapeEvent;
import dalrevio.service.EventBus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.class)
public class MixinAbstractBlock {

    /**
     * RETURN injection so the event starts from the shape vanilla computed.
     */
    @Inject(method = "getCollisionShape", at = @At("RETURN"), cancellable = true)
    private void ventura$onGetCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            BlockShapeEvent event = new BlockShapeEvent(state, pos, cir.getReturnValue());
            eventBus.emit(event);
            // Written back even if no listener changed it, so an untouched event must still hold
            // the vanilla shape passed to its constructor.
            cir.setReturnValue(event.getShape());
        }
    }

}
