package eu.galmerix.mixin;

import dalrevio.event.CobwebCollisionEvent;
import dalrevio.service.EventBus;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WebBlock.class)
public abstract class MixinWebBlock {

    @Inject(method = "entityInside", at = @At("HEAD"), cancellable = true)
    private void ventura$onCobwebCollision(BlockState state, Level level, BlockPos pos, Entity entity,
                                           InsideBlockEffectApplier effectApplier, boolean flag, CallbackInfo ci) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        if (!(entity instanceof LocalPlayer)) return;

        CobwebCollisionEvent event = new CobwebCollisionEvent(pos);
        bus.emit(event);

        if (event.isCancelled()) {
            ci.cancel();
        }
    }
}
