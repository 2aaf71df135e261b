package eu.galmerix.mixin;

import dalrevio.event.HandRenderEvent;
import dalrevio.service.EventBus;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Hands each held item's pose to the HandRenderEvent listeners before the item
// is drawn in first person.
@Mixin(ItemInHandRenderer.class)
public class MixinItemInHandRenderer {

    @Inject(
            method = "renderArmWithItem",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER)
    )
    private void ventura$onRenderHand(AbstractClientPlayer player, float partialTick, InteractionHand hand, ItemStack stack, PoseStack poseStack, CallbackInfo ci) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        bus.emit(new HandRenderEvent(hand, poseStack));
    }
}
