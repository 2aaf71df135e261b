// Stand-in for Minecraft's EntityModel (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** An entity's model posed from a render state; the stand-in has no model parts to draw. */
public abstract class EntityModel<S extends EntityRenderState> {
    protected S lastState;

    public void setupAnim(S state) {
        this.lastState = state;
    }

    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
    }
}
