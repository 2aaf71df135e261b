// Stand-in for Minecraft's GameRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Sets up the camera and its render state each frame, has the level and the held items laid out, and
 * picks what the crosshair is on each tick; the host draws. Holds the main render target (its size
 * and texture names are set by the host).
 */
public class GameRenderer {
    private static final float NEAR_PLANE = 0.05F;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget;
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final ScreenEffectRenderer screenEffectRenderer;
    private ItemStack itemActivationItem;
    private int itemActivationTicks;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.mainRenderTarget = new RenderTarget(minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());
        this.screenEffectRenderer = new ScreenEffectRenderer(minecraft);
    }

    public Camera mainCamera() {
        return this.mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return this.mainRenderTarget;
    }

    public ItemInHandRenderer itemInHandRenderer() {
        return this.itemInHandRenderer;
    }

    public FeatureRenderDispatcher featureRenderDispatcher() {
        return this.featureRenderDispatcher;
    }

    public GameRenderState gameRenderState() {
        return this.gameRenderState;
    }

    /** One frame: the level, when there is one, and the nausea distortion while the player has nausea. */
    public void render(DeltaTracker deltaTracker, boolean advanceGameTime) {
        if (this.minecraft.level != null && this.minecraft.player != null) {
            this.renderLevel(deltaTracker);
            if (this.minecraft.player.hasEffect(MobEffects.NAUSEA)) {
                this.renderConfusionOverlay();
            }
        }
    }

    /** The stand-in logs the distortion as "[host] nausea distortion drawn". */
    private void renderConfusionOverlay() {
        System.out.println("[host] nausea distortion drawn");
    }

    /** The nearest entity within reach along the camera's view, else the block the view meets, goes under the crosshair. */
    public void pick(float partialTick) {
        Entity camera = this.minecraft.getCameraEntity();
        if (camera == null || this.minecraft.level == null || this.minecraft.player == null) {
            return;
        }
        double entityReach = this.minecraft.player.entityInteractionRange();
        Vec3 eye = camera.getEyePosition(partialTick);
        Vec3 view = camera.getViewVector(partialTick);
        BlockHitResult block = this.minecraft.level.clip(new ClipContext(eye, eye.add(view.scale(this.minecraft.player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
        Vec3 end = eye.add(view.scale(entityReach));
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(camera, eye, end, camera.getBoundingBox().expandTowards(view.scale(entityReach)).inflate(1.0),
                target -> !target.isSpectator() && target.isPickable(), Math.min(entityReach * entityReach, eye.distanceToSqr(block.getLocation())));
        this.minecraft.hitResult = entity != null ? entity : block;
        this.minecraft.crosshairPickEntity = entity != null ? entity.getEntity() : null;
    }

    /** Places the camera at the camera entity and fills the camera render state. */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        boolean detached = !this.minecraft.options.getCameraType().isFirstPerson();
        boolean mirrored = this.minecraft.options.getCameraType().isMirrored();
        this.mainCamera.setup(this.minecraft.level, this.minecraft.getCameraEntity(), detached, mirrored, partialTick);
        CameraRenderState cameraState = this.gameRenderState.levelRenderState.cameraRenderState;
        cameraState.pos = this.mainCamera.position();
        cameraState.orientation.set(this.mainCamera.rotation());
        cameraState.initialized = this.mainCamera.isInitialized();
        float aspect = (float) this.mainRenderTarget.width / Math.max(1, this.mainRenderTarget.height);
        float far = this.minecraft.options.getEffectiveRenderDistance() * 16.0F * 4.0F;
        cameraState.projectionMatrix.setPerspective((float) Math.toRadians(this.minecraft.options.fov().get()), aspect, NEAR_PLANE, far);
        this.bobHurt(cameraState, new PoseStack());
        this.minecraft.levelRenderer.renderLevel(this.minecraft.level, partialTick);
        if (!detached) {
            this.itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), this.minecraft.player);
            this.screenEffectRenderer.renderScreenEffect(partialTick, new PoseStack());
        }
    }

    /** The stand-in tilts the view for no hurt. */
    private void bobHurt(CameraRenderState cameraRenderState, PoseStack poseStack) {
    }

    /** Remembers the item shown popping up (e.g. a used totem) for 40 ticks. */
    public void displayItemActivation(ItemStack stack) {
        this.itemActivationItem = stack;
        this.itemActivationTicks = 40;
    }

    public ItemStack getItemActivationItem() {
        return this.itemActivationItem;
    }

    public int getItemActivationTicks() {
        return this.itemActivationTicks;
    }
}
