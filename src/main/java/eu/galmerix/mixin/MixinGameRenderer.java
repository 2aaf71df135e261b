package eu.galmerix.mixin;

import dalrevio.event.FrameEvent;
import dalrevio.module.render.FluidFogModule;
import dalrevio.module.render.RemovalsModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Game-renderer mixin: fluid fog scene copy, totem hiding, damage tilt and nausea removal.
 */
@Mixin(GameRenderer.class)
public abstract class MixinGameRenderer {
    @Inject(method = "render", at = @At("HEAD"))
    private void ventura$onFrame(final DeltaTracker deltaTracker, final boolean advanceGameTime, final CallbackInfo ci) {
        final EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            eventBus.emit(new FrameEvent());
        }
    }

    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void ventura$fluidFogSceneCopy(final DeltaTracker renderTickCounter, final CallbackInfo ci) {
        if (ModuleManager.getInstance().getModule(FluidFogModule.class) instanceof FluidFogModule fluidFog
                && fluidFog.isEnabled()) {
            fluidFog.captureScene();
        }
    }

    @Inject(method = "displayItemActivation", at = @At("HEAD"), cancellable = true)
    private void ventura$hideTotem(ItemStack floatingItem, CallbackInfo ci) {
        if (floatingItem.is(Items.TOTEM_OF_UNDYING)) {
            if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.HIDE_TOTEM)) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
    public void ventura$noDamageTilt(CameraRenderState cameraRenderState, PoseStack poseStack, CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.DAMAGE_VIEW)) {
            ci.cancel();
        }
    }

    @Inject(method = "renderConfusionOverlay", at = @At("HEAD"), cancellable = true)
    private void ventura$noNausea(CallbackInfo ci) {
        if (RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.NAUSEA)) {
            ci.cancel();
        }
    }
}
