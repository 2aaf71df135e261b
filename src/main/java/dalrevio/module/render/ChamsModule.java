/*
 * Draws players as flat, theme-coloured silhouettes into an offscreen "Chams Buffer" and later
 * composites a glow onto the screen. renderChams is called per player with the game's render state
 * and poses the model the way the living entity renderer does. Each 2D render event queues
 * applyChamsPostfx, which copies the raw buffer, blurs it and has drawMask blend the blurred and
 * raw images additively through an alpha mask shader. The pooled framebuffers, looked up by name,
 * are the state shared between the per-player pass and the per-frame composite.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.render.Blur2;
import dalrevio.render.FullscreenRenderer;
import dalrevio.render.GlStateSnapshot;
import dalrevio.render.RenderManager;
import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.gl.AlphaMaskShader;
import dalrevio.render.gl.ChamsShader;
import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GlFramebuffer;
import dalrevio.service.ThemeManager;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.util.TextureUtils;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.math.Axis;

import eu.syrino.api.module.data.Category;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.lwjgl.opengl.GL46.*;

@ModuleDescriptor(name = "Chams", category = Category.RENDER, subcategory = "WORLD", inactive = true)
public class ChamsModule extends dalrevio.Module {
    private final ChamsShader chamsShader = new ChamsShader();
    private final Blur2 gaussianBlur = new Blur2();
    private final FullscreenRenderer fullscreenRenderer = new FullscreenRenderer();

    private static final SettingGroup generic = new SettingGroup("Generic");

    private final AlphaMaskShader alphaMaskShader = new AlphaMaskShader();
    public ChamsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Runs once per frame after all players were drawn. The raw image is copied before blurring so
     * drawMask still has the unblurred silhouette to combine with the blurred one. The copy size
     * comes from the copy buffer, so it expects the copy and source buffers to have equal
     * dimensions.
     */
    private void applyChamsPostfx() {
        FramebufferPool pool = FramebufferPool.INSTANCE;
        GlFramebuffer src = pool.get("Chams Buffer");
        GlFramebuffer temp = pool.get("Chams Buffer Copy");
        GlFramebuffer blurredFb = pool.get("Chams Buffer Blurred");

        int srcTex = src.getColorTextureId();
        int dstTex = temp.getColorTextureId();
        int width = temp.getWidth();
        int height = temp.getHeight();
        glCopyImageSubData(
                srcTex,
                GL_TEXTURE_2D,
                0, 0, 0, 0,
                dstTex,
                GL_TEXTURE_2D,
                0, 0, 0, 0,
                width, height,
                1
        );
        Blur2 blur = gaussianBlur;
        Integer scaleI = -1;
        blur.draw(src, blurredFb, scaleI);
        int blurredTex = blurredFb.getColorTextureId();
        drawMask(blurredTex);
        // Clearing the source and blurred buffers is what stops silhouettes from piling up across
        // frames; the copy buffer is not cleared because the next copy overwrites it.
        src.clear();
        blurredFb.clear();
    }

    /**
     * Draws one player model into the chams buffer with the chams shader and the depth test off,
     * so the whole model lands in the buffer whatever stands in front of it. Program and texture
     * bindings are saved and put back so the game's own rendering continues unchanged.
     */
    public void renderChams(Player player, double x, double y, double z, float partialTicks, PoseStack matrixStack, SubmitNodeCollector submitNodeCollector, int packedLight, LivingEntityRenderer instance2, CallbackInfo ci, AvatarRenderState renderState, Vec3 vec3d) {
        LegacyRenderSystem.enableBlend();
        LegacyRenderSystem.defaultBlendFunc();
        LegacyRenderSystem.enableCull();
        GlFramebuffer buffer = FramebufferPool.INSTANCE.get("Chams Buffer");
        buffer.bind();
        int previousProgram = glGetInteger(GL_CURRENT_PROGRAM);
        int previousTexture = glGetInteger(GL_TEXTURE_BINDING_2D);
        Identifier skinLocation = ((AbstractClientPlayer) player).getSkin().body().texturePath();
        AbstractTexture skinTexture = gameClient.getTextureManager().getTexture(skinLocation);
        glActiveTexture(GL_TEXTURE0);
        // With no skin texture found, unit 0 keeps whatever texture was already bound.
        if (skinTexture != null) {
            glBindTexture(GL_TEXTURE_2D, TextureUtils.getTextureId(skinTexture));
        }

        glUseProgram(chamsShader.getHandle());
        int samplerLocation = glGetUniformLocation(chamsShader.getHandle(), "Sampler0");
        // A location of -1 means the shader has no active Sampler0 uniform, so the upload is
        // skipped.
        if (samplerLocation != -1) {
            glUniform1i(samplerLocation, 0);
        }

        chamsShader.getModelView().setMatrix4(LegacyRenderSystem.getModelViewMatrixCopy());
        chamsShader.getProjectionMatrix().setMatrix4(LegacyRenderSystem.getProjectionMatrix());

        // The colour is the theme colour at offset 0 with its alpha forced to 255.
        chamsShader.getColor().setColor(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(0L), 255));
        chamsShader.getMod().setFloat(0.25f);
        matrixStack.pushPose();
        // A sleeping player is shifted against the bed direction by eye height minus 0.1; for a
        // bed facing east with eye height 0.2 that is a move of -0.1 on X.
        if (renderState.hasPose(Pose.SLEEPING)) {
            Direction direction = renderState.bedOrientation;
            if (direction != null) {
                float f4 = renderState.eyeHeight - 0.1F;
                matrixStack.translate(-direction.getStepX() * f4, 0.0F, -direction.getStepZ() * f4);
            }
        }

        // Scale, body rotation, the flip on X and Y, the 0.9375 scale and the -1.501 drop follow
        // the same order as the living entity renderer, so the silhouette lines up with the
        // normally drawn model.
        float g = renderState.scale;
        matrixStack.scale(g, g, g);
        this.setupRotations(instance2, renderState, matrixStack, renderState.bodyRot, g);
        matrixStack.scale(-1.0F, -1.0F, 1.0F);
        matrixStack.scale(0.9375F, 0.9375F, 0.9375F);
        matrixStack.translate(0.0F, -1.501F, 0.0F);
        ((PlayerModel) (Object)instance2.getModel()).setupAnim(renderState);

        // bl2 is true only when the player is invisible yet still shown to the local viewer; that
        // case gets the translucent tint, every other case gets -1, which is opaque white in ARGB.
        boolean bl = !renderState.isInvisible;
        boolean bl2 = !bl && !renderState.isInvisibleToPlayer;

        int j = OverlayTexture.pack(OverlayTexture.u(0.0F), OverlayTexture.v(renderState.hasRedOverlay));
        int k = bl2 ? 654311423 : -1;
        // Multiplying by -1, full white, leaves each channel of k unchanged, so l equals k.
        int l = ARGB.multiply(k, -1);

        BufferBuilder bufferBuilder = Tesselator.getInstance().begin(PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL);

        // Turned off right before the draw and back on after it, so only this model skips depth
        // testing.
        LegacyRenderSystem.disableDepthTest();

        ((PlayerModel) (Object)instance2.getModel()).renderToBuffer(matrixStack, bufferBuilder, packedLight, j, l);

        // build yields null when nothing was written, in which case no draw call is made.
        MeshData meshData = bufferBuilder.build();
        if (meshData != null) {
            BufferUploader.draw(meshData);
        }

        buffer.unbind();

        LegacyRenderSystem.enableDepthTest();
        glUseProgram(0);
        glBindTexture(GL_TEXTURE_2D, 0);

        glUseProgram(previousProgram);
        glBindTexture(GL_TEXTURE_2D, previousTexture);

        // After the pop, the caller's pose is translated by -vec3d, and blend and cull are left
        // off with depth testing on, whatever they were before.
        matrixStack.popPose();
        matrixStack.translate(-vec3d.x(), -vec3d.y(), -vec3d.z());
        LegacyRenderSystem.disableBlend();
        LegacyRenderSystem.disableCull();
        LegacyRenderSystem.enableDepthTest();

    }

    /**
     * Repeats the game's body rotations so the silhouette matches; the last argument is the render
     * scale passed in by renderChams. Shaking adds cos(floor(age) * 3.25) * π * 0.4 degrees to the
     * body yaw, so at age 0 that is about +1.26 degrees.
     */
    protected void setupRotations(LivingEntityRenderer instance, AvatarRenderState renderState, PoseStack poseStack, float bodyRot, float spriteTicks) {
        if (instance.isShaking(renderState)) {
            bodyRot += (float)(Math.cos(Mth.floor(renderState.ageInTicks) * 3.25F) * Math.PI * 0.4000000059604645);
        }

        if (!renderState.hasPose(Pose.SLEEPING)) {

            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        }

        // The tilt factor is sqrt((deathTime - 1) / 20 * 1.6), capped at 1: at deathTime 1 it is
        // 0, and at 13.5 it reaches 1 for the full angle.
        if (renderState.deathTime > 0.0F) {
            float f = (renderState.deathTime - 1.0F) / 20.0F * 1.6F;
            f = Mth.sqrt(f);
            if (f > 1.0F) {
                f = 1.0F;
            }

            poseStack.mulPose(Axis.ZP.rotationDegrees(f * this.getDeathAngle()));
        } else if (renderState.isAutoSpinAttack) {
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F - renderState.xRot));
            poseStack.mulPose(Axis.YP.rotationDegrees(renderState.ageInTicks * -75.0F));
        } else if (renderState.hasPose(Pose.SLEEPING)) {
            Direction direction = renderState.bedOrientation;
            float h = direction != null ? getYaw(direction) : bodyRot;
            poseStack.mulPose(Axis.YP.rotationDegrees(h));
            poseStack.mulPose(Axis.ZP.rotationDegrees(this.getDeathAngle()));
            poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
        } else if (renderState.isUpsideDown) {
            poseStack.translate(0.0F, (renderState.boundingBoxHeight + 0.1F) / spriteTicks, 0.0F);
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        }
    }

    /**
     * Bed direction to sleeping yaw; UP and DOWN fall to the default of 0.
     */
    private static float getYaw(Direction value) {
        switch (value) {
            case SOUTH:
                return 90.0F;
            case WEST:
                return 0.0F;
            case NORTH:
                return 270.0F;
            case EAST:
                return 180.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * The same angle serves the death tilt and the sleeping roll.
     */
    protected float getDeathAngle() {
        return 90.0F;
    }

    /**
     * Each 2D render event queues the post effect as an overlay task; without a RenderManager
     * nothing is queued and the buffers are not cleared that frame.
     */
    private final EventListener<Render2dEvent> renderListener = event -> {

        RenderManager renderManager = RenderManager.getInstance();
        if (renderManager == null) return;

        renderManager.queueOverlayTask(this::applyChamsPostfx);

    };
    /**
     * Composites with additive ONE, ONE blending onto the currently bound target. The raw copy
     * sits on unit 11 so it cannot clash with the blurred texture on unit 0. Both units are
     * unbound before the snapshot restore.
     */
    public void drawMask(int textureIdA) {
        GlFramebuffer textureB = FramebufferPool.INSTANCE.get("Chams Buffer Copy");
        GlStateSnapshot.save();

        int shaderId = (alphaMaskShader).getHandle();
        glUseProgram(shaderId);

        LegacyRenderSystem.enableBlend();
        LegacyRenderSystem.blendFunc(
                BlendFactor.ONE,
                BlendFactor.ONE
        );
        // Bind the blurred texture to unit 0
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureIdA);

        // Bind the unblurred buffer copy to unit 11
        glActiveTexture(GL_TEXTURE0 + 11);
        glBindTexture(GL_TEXTURE_2D, textureB.getColorTextureId());

        (alphaMaskShader).getTex1().setInt(0);
        ((AlphaMaskShader) alphaMaskShader).getTex2().setInt(11);
        this.fullscreenRenderer.render();
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glActiveTexture(GL_TEXTURE0 + 11);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
        GlStateSnapshot.restore();

    }
    /**
     * Draws one texture through the alpha mask shader with ordinary alpha blending, setting only
     * the first sampler, and restores GL state from the snapshot afterwards.
     */
    private void drawTexture(int framebuffer) {
        GlStateSnapshot.save();

        int program = alphaMaskShader.getHandle();
        glUseProgram(program);

        LegacyRenderSystem.enableBlend();
        LegacyRenderSystem.blendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, framebuffer);
        alphaMaskShader.getTex1().setInt(0);

        fullscreenRenderer.render();

        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);

        GlStateSnapshot.restore();
    }
}
