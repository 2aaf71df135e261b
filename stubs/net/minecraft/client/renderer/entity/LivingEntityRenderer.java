// Stand-in for Minecraft's LivingEntityRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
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

    /**
     * Always false in this stub, whereas Minecraft's version reports shaking when the entity is
     * fully frozen.
     */
    public boolean isShaking(S state) {
        return false;
    }

    public boolean shouldRenderLayers(S state) {
        return true;
    }
}
