// Stand-in for Minecraft's PlayerModel (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.model.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends EntityModel<AvatarRenderState> {
    private final boolean slim;

    public PlayerModel(boolean slim) {
        this.slim = slim;
    }

    public boolean isSlim() {
        return this.slim;
    }

    /** The stand-in has no parts to draw: it logs where the player it was last posed for stands, as "[host] player model drawn at x, y, z". */
    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        System.out.println("[host] player model drawn at " + this.lastState.x + ", " + this.lastState.y + ", " + this.lastState.z);
    }
}
