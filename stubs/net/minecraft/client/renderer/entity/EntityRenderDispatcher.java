// Stand-in for Minecraft's EntityRenderDispatcher (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    public Camera camera;
    private final LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> playerRenderer = new LivingEntityRenderer<>(new PlayerModel(false), 0.5F) {
        {
            this.addLayer(new HumanoidArmorLayer<>());
        }

        @Override
        public AvatarRenderState createRenderState() {
            return new AvatarRenderState();
        }

        @Override
        public void extractRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTick) {
            super.extractRenderState(player, state, partialTick);
            state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD);
            state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST);
            state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS);
            state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET);
        }
    };

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** The renderer of players (the stand-in renders no other entities). */
    public LivingEntityRenderer<AbstractClientPlayer, AvatarRenderState, PlayerModel> getRenderer(AbstractClientPlayer player) {
        return this.playerRenderer;
    }

    /** Has the renderer make the entity's render state and submit it at x, y, z from the camera, moved by the renderer's offset. */
    public <E extends Entity, S extends EntityRenderState> void render(E entity, double x, double y, double z, float partialTick, PoseStack poseStack,
            SubmitNodeCollector nodeCollector, int packedLight, EntityRenderer<? super E, S> renderer) {
        S renderState = renderer.createRenderState(entity, partialTick);
        Vec3 offset = renderer.getRenderOffset(renderState);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.submit(renderState, poseStack, nodeCollector);
        poseStack.popPose();
    }
}
