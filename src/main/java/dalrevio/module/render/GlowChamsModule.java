/*
 * Draws players in one theme colour into an offscreen framebuffer, then composites a blurred copy
 * under the sharp image to form a glow. renderChams runs per player with the game's render state.
 * It sets up blending and the chams shader, repeats the entity pose transforms through
 * setupRotations and writes the model into the pooled "Chams Blur Buffer". glowActive links the
 * two passes: the first renderChams after a composite clears the buffer, and the 2D listener
 * queues applyGlowPostfx only while the flag is set.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.render.Bounds;
import dalrevio.render.KawaseBlur;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.gl.ChamsShader;
import dalrevio.render.gl.FramebufferPool;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.math.Axis;

import eu.syrino.api.module.data.Category;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.opengl.GL46;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@ModuleDescriptor(name = "Glow Chams", category = Category.RENDER, subcategory = "WORLD", inactive = true)
public class GlowChamsModule extends dalrevio.Module {
    private final KawaseBlur blur = new KawaseBlur();
    private final ChamsShader chamsShader = new ChamsShader();

    public GlowChamsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Writes one player's model into the shared chams framebuffer. Several calls before the next
     * composite add to the same buffer, because it is cleared only while glowActive is false.
     * Blend and cull end up off and depth test on.
     */
    public void renderChams(
            Player entity,
            double dx,
            double dy,
            double dz,
            float intensity,
            PoseStack model,
            SubmitNodeCollector vcp,
            int light,
            LivingEntityRenderer livingEntityRenderer,
            CallbackInfo cir,
            AvatarRenderState livingEntityRenderState,
            Vec3 vec3d
    ) {
        BufferBuilder buffer = Tesselator.getInstance().begin(
                PrimitiveTopology.QUADS,
                DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL
        );

        LegacyRenderSystem.enableBlend();
        LegacyRenderSystem.blendFunc(
                BlendFactor.SRC_ALPHA,
                BlendFactor.ONE_MINUS_DST_ALPHA
        );
        LegacyRenderSystem.enableCull();

        var buf = FramebufferPool.INSTANCE.get("Chams Blur Buffer");

        if (!glowActive) {
            buf.clear(0, 0, 0, 0);
            glowActive = true;
        }

        buf.bind();

        GL46.glUseProgram(chamsShader.getHandle());
        chamsShader.getModelView().setMatrix4(
                LegacyRenderSystem.getModelViewMatrixCopy()
        );
        chamsShader.getProjectionMatrix().setMatrix4(
                LegacyRenderSystem.getProjectionMatrix()
        );
        // The shader's colour is the theme colour at offset 0 with alpha forced to 255, so every
        // player gets the same glow colour.
        chamsShader.getColor().setColor(
                ColorUtils.withAlpha(
                        ThemeManager.getTheme().getColorForOffset(0),
                        255
                )
        );

        dx += vec3d.x();
        dy += vec3d.y();
        dz += vec3d.z();

        model.pushPose();

        // A sleeping player is shifted against the bed direction by eye height minus 0.1; with no
        // bed orientation nothing moves.
        if (livingEntityRenderState.hasPose(Pose.SLEEPING)) {
            var direction = livingEntityRenderState.bedOrientation;

            if (direction != null) {
                float f = livingEntityRenderState.eyeHeight - 0.1F;
                model.translate(
                        -direction.getStepX() * f,
                        0.0F,
                        -direction.getStepZ() * f
                );
            }
        }

        float scale = livingEntityRenderState.scale;
        model.scale(scale, scale, scale);
        setupRotations(
                livingEntityRenderer,
                livingEntityRenderState,
                model,
                livingEntityRenderState.bodyRot,
                scale
        );

        // setupAnim runs after these transforms so limb poses match the current render state
        // before renderToBuffer writes the mesh.
        model.scale(-1, -1, 1);
        model.translate(0, -1.501F, 0);

        ((PlayerModel) livingEntityRenderer.getModel()).setupAnim(livingEntityRenderState);

        // The colour stays -1 (opaque white) for visible entities and for ones invisible to this
        // player; only invisible entities the player can still see get the other constant.
        // Multiplying by -1 leaves it unchanged.
        final boolean rendering = !livingEntityRenderState.isInvisible;
        final boolean semiRendering = !rendering && !livingEntityRenderState.isInvisibleToPlayer;
        // The overlay's v coordinate comes from hasRedOverlay, which selects the hurt tint when
        // set.
        var layer = net.minecraft.client.renderer.texture.OverlayTexture.pack(
                net.minecraft.client.renderer.texture.OverlayTexture.u(0.0f),
                net.minecraft.client.renderer.texture.OverlayTexture.v(livingEntityRenderState.hasRedOverlay)
        );

        int color = -1;
        if (semiRendering) {
            color = 654311423;
        }

        ((PlayerModel) livingEntityRenderer.getModel()).renderToBuffer(
                model,
                buffer,
                light,
                layer,
                ARGB.multiply(color, -1)
        );

        // Feature layers go to vcp, not to the local buffer, so they are not part of the mesh
        // drawn into the chams framebuffer.
        if (livingEntityRenderer.shouldRenderLayers(livingEntityRenderState)) {
            for (Object featureObject : livingEntityRenderer.layers) {
                RenderLayer feature = (RenderLayer) featureObject;
                feature.submit(
                        model,
                        vcp,
                        light,
                        livingEntityRenderState,
                        livingEntityRenderState.yRot,
                        livingEntityRenderState.xRot
                );
            }
        }

        model.popPose();
        model.translate(
                -vec3d.x,
                -vec3d.y,
                -vec3d.z
        );


        // build can return null when nothing was written; only a built mesh is drawn, into the
        // still-bound chams framebuffer.
        var mesh = buffer.build();

        if (mesh != null) {
            BufferUploader.draw(mesh);
        }

        LegacyRenderSystem.disableBlend();
        LegacyRenderSystem.disableCull();
        LegacyRenderSystem.enableDepthTest();

        buf.unbind();
    }

    /**
     * Applies body orientation: an optional shaking wobble and the body yaw, then at most one of
     * death tilt, spin attack, sleeping or upside down, checked in that order.
     */
    protected void setupRotations(
            LivingEntityRenderer renderer,
            AvatarRenderState state,
            PoseStack model,
            float bodyYaw,
            float scale
    ) {
        if (renderer.isShaking(state)) {
            // Wobble in degrees of cos(floor(age) * 3.25) * 0.4π, so it stays within about ±1.26;
            // age 0 gives +1.26.
            bodyYaw += (float)(Math.cos(Mth.floor(state.ageInTicks) * 3.25F) * Math.PI * 0.4F);
        }

        // Sleeping models skip body yaw and are turned by the bed direction further down.
        if (!state.hasPose(Pose.SLEEPING)) {
            model.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
        }

        if (state.deathTime > 0.0F) {
            // The tilt grows with the square root of death progress and is capped. Example:
            // deathTime 11 gives 10/20*1.6 = 0.8, sqrt ≈ 0.894, about 80 degrees; deathTime 20
            // gives 1.52, sqrt ≈ 1.23, capped to 1, so 90 degrees.
            float f = (state.deathTime - 1.0F) / 20.0F * 1.6F;
            f = Mth.sqrt(f);
            if (f > 1.0F) {
                f = 1.0F;
            }

            model.mulPose(Axis.ZP.rotationDegrees(f * this.getDeathRotation()));
        } else if (state.isAutoSpinAttack) {
            model.mulPose(Axis.XP.rotationDegrees(-90.0F - state.xRot));
            model.mulPose(Axis.YP.rotationDegrees(state.ageInTicks * -75.0F));
        } else if (state.hasPose(Pose.SLEEPING)) {
            Direction direction = state.bedOrientation;
            // Falls back to the body yaw when the bed direction is unknown.
            float g = direction != null
                    ? getYaw(direction)
                    : bodyYaw;
            model.mulPose(Axis.YP.rotationDegrees(g));
            model.mulPose(Axis.ZP.rotationDegrees(this.getDeathRotation()));
            model.mulPose(Axis.YP.rotationDegrees(270.0F));
        } else if (state.isUpsideDown) {
            // Lifts by bounding box height plus 0.1, divided by scale because the pose is already
            // scaled, then rotates 180 degrees about Z so the model hangs upside down within its
            // box.
            model.translate(0.0F, (state.boundingBoxHeight + 0.1F) / scale, 0.0F);
            model.mulPose(Axis.ZP.rotationDegrees(180.0F));
        }
    }

    /**
     * Maps a bed direction to the sleeping body's yaw; UP and DOWN fall to 0, as WEST does.
     */
    private static float getYaw(Direction direction) {
        switch (direction) {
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
     * Sleeping models and fully dead models both tilt by this angle about Z.
     */
    protected float getDeathRotation() {
        return 90.0F;
    }

    /**
     * Set by the first renderChams after a composite and cleared by applyGlowPostfx, so it marks
     * that the chams buffer holds models not yet composited.
     */
    private boolean glowActive = false;

    /**
     * Does nothing unless renderChams drew since the last composite; the glow is deferred to an
     * overlay task on the RenderManager rather than drawn here.
     */
    private final EventListener<Render2dEvent> renderListener = event -> {
        if (gameClient.player == null || !glowActive) {
            return;
        }

        var renderManager = RenderManager.getInstance();

        if (renderManager == null) {
            return;
        }

        var renderer = event.getRenderer();

        renderManager.queueOverlayTask(
                () -> {
                    applyGlowPostfx(renderer);
                }
        );
    };

    /**
     * Composites the glow: copies the chams buffer's colour and depth into a second buffer, blurs
     * that copy into a third, draws the blur at BACKGROUND_4 and then the sharp buffer at
     * BACKGROUND_3, and resets glowActive. The guard is checked again because the task runs after
     * it was queued.
     */
    private void applyGlowPostfx(Renderer renderer) {
        if (gameClient.player == null || !glowActive) {
            return;
        }

        var buf = FramebufferPool.INSTANCE.get("Chams Blur Buffer");
        var second = FramebufferPool.INSTANCE.get("Chams Blur Second");

        // The copy size comes from the second buffer's width and height; the blur then reads this
        // copy, not the chams buffer itself.
        GL46.glCopyImageSubData(
                buf.getColorTextureId(),
                GL46.GL_TEXTURE_2D,
                0,
                0,
                0,
                0,
                second.getColorTextureId(),
                GL46.GL_TEXTURE_2D,
                0,
                0,
                0,
                0,
                second.getWidth(),
                second.getHeight(),
                1
        );
        GL46.glCopyImageSubData(
                buf.getDepthTextureId(),
                GL46.GL_TEXTURE_2D,
                0,
                0,
                0,
                0,
                second.getDepthTextureId(),
                GL46.GL_TEXTURE_2D,
                0,
                0,
                0,
                0,
                second.getWidth(),
                second.getHeight(),
                1
        );

        var out = FramebufferPool.INSTANCE.get("Chams Blur Buffer Out");
        // Eleven radii growing from 1 to 20.
        var radii = new int[]{1, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20};
        blur.drawPasses(
                second,
                out,
                -1,
                radii
        );

        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(new Bounds(0.0f, 0.0f, -1.0f, -1.0f))
                        .setLevel(Level.BACKGROUND_4)
                        .setTexture(out.getColorTextureId())
                        .build()
        );
        renderer.drawRectangle(
                RectangleState.builder()
                        .setBounds(new Bounds(0.0f, 0.0f, -1.0f, -1.0f))
                        .setLevel(Level.BACKGROUND_3)
                        .setTexture(buf.getColorTextureId())
                        .build()
        );

        glowActive = false;
    }

    private final int[] blurRadii = new int[]{
            1,
            2,
            4,
            6,
            8,
            10,
            12,
            14,
            16,
            18
    };
}
