package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.BossHealthOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Boss-bar mixin: removes the boss bars.
 */
@Mixin(BossHealthOverlay.class)
public abstract class MixinBossHealthOverlay {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void ventura$noBossBar(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.BOSSBAR)) {
            ci.cancel();
        }
    }
}
