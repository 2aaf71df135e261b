package eu.galmerix.mixin;

import dalrevio.event.BlockStateChangeEvent;
import dalrevio.service.EventBus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelChunk.class)
public abstract class MixinWorldChunk {

    @Shadow @Final Level level;

    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void ventura$onSetBlockState(BlockPos pos, BlockState state, int flags,
                                         CallbackInfoReturnable<BlockState> cir) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        if (level != null && level.isClientSide()) {
            // The return value is the state that was replaced
            bus.emit(new BlockStateChangeEvent(pos, cir.getReturnValue(), state));
        }
    }
}
