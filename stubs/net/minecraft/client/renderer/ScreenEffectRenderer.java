// Stand-in for Minecraft's ScreenEffectRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The overlays over the first-person view: the block the camera is inside, and fire while the player burns. The
 * stand-in logs them as "[host] in-block overlay drawn: block" and "[host] fire overlay drawn".
 */
public class ScreenEffectRenderer {
    private final Minecraft minecraft;

    public ScreenEffectRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderScreenEffect(float partialTick, PoseStack poseStack) {
        Player player = this.minecraft.player;
        BlockState state = this.minecraft.level.getBlockState(BlockPos.containing(player.getEyePosition(partialTick)));
        if (state.isSolidRender()) {
            this.renderTex(state, poseStack);
        }
        if (player.isOnFire()) {
            this.renderFire(poseStack);
        }
    }

    private void renderTex(BlockState state, PoseStack poseStack) {
        System.out.println("[host] in-block overlay drawn: " + state.getBlock());
    }

    private void renderFire(PoseStack poseStack) {
        System.out.println("[host] fire overlay drawn");
    }
}
