// Stand-in for Minecraft's ItemInHandRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/** Lays out the items held in first person, each in its own pose; the stand-in draws none of them and keeps each hand's last offset. */
public class ItemInHandRenderer {
    private final Map<InteractionHand, Vector3f> handOffsets = new EnumMap<>(InteractionHand.class);

    /** Where the hand's item was last laid out, relative to the view; null before it was. */
    public Vector3f handOffset(InteractionHand hand) {
        return this.handOffsets.get(hand);
    }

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
        this.handOffsets.put(hand, poseStack.last().pose().getTranslation(new Vector3f()));
        poseStack.popPose();
    }
}
