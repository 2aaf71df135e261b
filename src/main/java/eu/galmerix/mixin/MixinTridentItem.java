package eu.galmerix.mixin;

import dalrevio.module.movement.TridentBoostModule;
import dalrevio.service.ModuleManager;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Trident release: Trident Boost's boost replaces the vanilla release when it was applied.
 */
@Mixin(TridentItem.class)
public class MixinTridentItem {
    @Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true)
    private void ventura$onReleaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft, CallbackInfoReturnable<Boolean> cir) {
        if (entity instanceof LocalPlayer
                && ModuleManager.getInstance().getModule(TridentBoostModule.class) instanceof TridentBoostModule tridentBoost
                && tridentBoost.isEnabled() && !tridentBoost.tryTridentBoost()) {
            cir.setReturnValue(true);
        }
    }
}
