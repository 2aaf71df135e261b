// Stand-in for Minecraft's ItemInHandRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Lays out the items held in first person, each in its own pose; the stand-in draws none of them. */
public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, LocalPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty()) {
                this.renderArmWithItem(player, partialTick, hand, stack, poseStack);
            }
        }
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTick, InteractionHand hand, ItemStack stack, PoseStack poseStack) {
        poseStack.pushPose();
        poseStack.popPose();
    }
}
