// Stand-in for Minecraft's EntityRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Turns an entity into its render state each frame. */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = this.createRenderState();
        this.extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
        state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.eyeHeight = entity.getEyeHeight();
        state.isInvisible = entity.isInvisible();
        state.nameTag = entity.getDisplayName();
    }

    public Vec3 getRenderOffset(S state) {
        return Vec3.ZERO;
    }

    /** Submits the entity's draws to the collector; the stand-in submits none. */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector nodeCollector) {
    }

    protected float getShadowStrength(S state) {
        return this.shadowStrength;
    }
}
