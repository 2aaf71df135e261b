package eu.galmerix.mixin;

import dalrevio.module.render.ChamsModule;
import dalrevio.module.render.GlowChamsModule;
import dalrevio.service.ModuleManager;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Entity-render-dispatcher mixin: draws the chams of each player before its renderer submits it.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class MixinEntityRenderDispatcher {

    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/EntityRenderer;submit(Lnet/minecraft/client/renderer/entity/state/EntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V"), locals = LocalCapture.CAPTURE_FAILHARD)
    private <E extends Entity, S extends EntityRenderState> void ventura$renderChams(E entity, double x, double y, double z, float partialTicks, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight, EntityRenderer<? super E, S> renderer, CallbackInfo ci, S renderState, Vec3 offset) {
        if (!(entity instanceof Player player && renderer instanceof LivingEntityRenderer living && renderState instanceof AvatarRenderState avatar)) return;

        if (ModuleManager.getInstance().getModule(ChamsModule.class) instanceof ChamsModule chams && chams.isEnabled()) {
            chams.renderChams(player, x, y, z, partialTicks, poseStack, submitNodeCollector, packedLight, living, ci, avatar, offset);
        }
        if (ModuleManager.getInstance().getModule(GlowChamsModule.class) instanceof GlowChamsModule glowChams && glowChams.isEnabled()) {
            glowChams.renderChams(player, x, y, z, partialTicks, poseStack, submitNodeCollector, packedLight, living, ci, avatar, offset);
        }
    }
}
