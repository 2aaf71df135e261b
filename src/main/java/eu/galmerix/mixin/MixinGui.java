package eu.galmerix.mixin;

import dalrevio.module.render.RemovalsModule;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.scores.Objective;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * HUD mixin: removes the sidebar scoreboard.
 */
@Mixin(Gui.class)
public abstract class MixinGui {
    @Inject(method = "displayScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void ventura$noScoreboard(GuiGraphicsExtractor graphics, Objective objective, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.SCOREBOARD)) {
            ci.cancel();
        }
    }
}
