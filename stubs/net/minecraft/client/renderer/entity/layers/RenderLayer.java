// Stand-in for Minecraft's RenderLayer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** An extra layer drawn over an entity model (armour, cape ...). */
public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot);
}
