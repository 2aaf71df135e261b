package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Screen mixin: removes the darkening behind a screen opened in a world.
 */
@Mixin(Screen.class)
public abstract class MixinScreen {
    @Inject(method = "renderTransparentBackground", at = @At("HEAD"), cancellable = true)
    private void ventura$noScreenDarken(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.SCREEN_DARKEN)) {
            ci.cancel();
        }
    }
}
