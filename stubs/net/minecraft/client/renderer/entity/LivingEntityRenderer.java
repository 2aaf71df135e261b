// Stand-in for Minecraft's LivingEntityRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    private static final int FULL_BRIGHT = 0xF000F0;
    protected M model;
    public final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model, float shadowRadius) {
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) {
        return this.layers.add(layer);
    }

    public M getModel() {
        return this.model;
    }

    public boolean isShaking(S state) {
        return false;
    }

    public boolean shouldRenderLayers(S state) {
        return true;
    }

    protected boolean isBodyVisible(S state) {
        return !state.isInvisible;
    }

    /** The body when it is visible (the stand-in draws none: it logs an invisible one's as "[host] invisible entity drawn at x, y, z"), then the layers. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector nodeCollector) {
        if (state.isInvisible && this.isBodyVisible(state)) {
            System.out.println("[host] invisible entity drawn at " + state.x + ", " + state.y + ", " + state.z);
        }
        if (this.shouldRenderLayers(state)) {
            for (RenderLayer<S, M> layer : this.layers) {
                layer.submit(poseStack, nodeCollector, FULL_BRIGHT, state, state.yRot, state.xRot);
            }
        }
    }
}
