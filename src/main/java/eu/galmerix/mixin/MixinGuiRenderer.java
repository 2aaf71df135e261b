package eu.galmerix.mixin;

import dalrevio.render.RenderManager;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * GUI-render hooks before and after the vanilla GUI render pass.
 */
@Mixin(GuiRenderer.class)
public class MixinGuiRenderer {
    @Inject(method = "render", at = @At("HEAD"))
    private void ventura$beforeGui(CallbackInfo ci) {
        RenderManager renderManager = RenderManager.getInstance();
        if (renderManager != null) {
            renderManager.renderWorldAndHud();
        }
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void ventura$afterGui(CallbackInfo ci) {
        RenderManager renderManager = RenderManager.getInstance();
        if (renderManager != null) {
            renderManager.renderScreen();
        }
    }
}
