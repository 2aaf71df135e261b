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
import net.minecraft.world.item.ItemStack;

/**
 * Sets up the camera and its render state each frame; the host draws. Holds the main render target
 * (its size and texture names are set by the host).
 */
public class GameRenderer {
    private static final float NEAR_PLANE = 0.05F;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget;
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();
    private final GameRenderState gameRenderState = new GameRenderState();
    private ItemStack itemActivationItem;
    private int itemActivationTicks;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.mainRenderTarget = new RenderTarget(minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight());
    }

    public Camera mainCamera() {
        return this.mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return this.mainRenderTarget;
    }

    public FeatureRenderDispatcher featureRenderDispatcher() {
        return this.featureRenderDispatcher;
    }

    public GameRenderState gameRenderState() {
        return this.gameRenderState;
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
