/*
 * Collects per-layer 2D drawing into one renderer per RendererLayer and flushes it onto
 * Minecraft's main render target each frame, with blur afterwards. beginFrame syncs framebuffer
 * sizes and the resize guard and resets the renderers. renderWorldAndHud then prepares viewports,
 * emits Render2dEvent, runs queued tasks, flushes the WORLD and INTERFACE layers and blurs.
 * renderWorld and renderScreen draw the world-space geometry and the SCREEN layer. All steps share
 * the renderers map, the resize guard counter and the main target size check, and they do nothing
 * until start has filled the map.
 */
package dalrevio.render;

import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.debug.FrameDump;
import dalrevio.debug.GlProbe;
import dalrevio.event.Render2dEvent;
import dalrevio.event.FrameStartEvent;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.gui.ImmediateGui;
import dalrevio.hud.MediaHud;
import dalrevio.item.ItemAtlas;
import dalrevio.module.render.ArrowsModule;
import dalrevio.module.render.UserInterfaceModule;
import dalrevio.render.compat.LegacyRenderSystem;
import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GlFramebuffer;
import dalrevio.service.EventBus;
import dalrevio.util.TextureUtils;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.TreeMap;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.lwjgl.opengl.GL46;
import org.slf4j.LoggerFactory;

/**
 * Owns the per-layer renderers (world, interface, screen) and drives the overlay,
 * world and screen render steps, including blur.
 */
@ServicePriority(150)
public class RenderManager extends Service {

    /**
     * Static handle to the active manager; it is only read or written through the Lombok accessors
     * and is never assigned in this class.
     */
    @Getter
    @Setter
    private static RenderManager instance;

    /**
     * Draws world-space geometry; its camera matrices are refreshed in prepareLayers and
     * dispatchOverlay2d before renderWorld uses them.
     */
    @Getter
    private final WorldRenderer drawer3D = new WorldRenderer();
    /**
     * Starts as a GaussianBlur and is replaced by the selected mode's shared instance each time
     * applyBlur runs.
     */
    @Getter
    private Blur blur;
    /**
     * Keyed by an enum, so the TreeMap iterates layers in declaration order, which fixes the order
     * of reset and of blur in applyBlur. It is empty before start and after stop, and every step
     * checks for that.
     */
    private final Map<RendererLayer, Renderer> renderers = new TreeMap();
    private int pendingCounter;
    private int pendingLimit;

    /**
     * Copies the main target's color texture into the pooled "Prev Game Buffer" framebuffer, but
     * only while a level and player exist and the two sizes match exactly.
     */
    public void renderWorldOverlay(GuiGraphicsExtractor context) {
        if (this.gameClient.level != null && this.gameClient.player != null && !this.renderers.isEmpty()) {
            RenderTarget renderTarget = Minecraft.getInstance().gameRenderer.mainRenderTarget();
            GlFramebuffer lastFb = FramebufferPool.INSTANCE.get("Prev Game Buffer");

            // glCopyImageSubData needs a source region that fits the destination; on a size
            // mismatch nothing is copied or drawn this call.
            if (lastFb.getWidth() != renderTarget.width || lastFb.getHeight() != renderTarget.height) {
                return;
            }

            // Copies mip level 0 of the whole image, width by height by one layer, with no offset
            // in either texture.
            GL46.glCopyImageSubData(
                TextureUtils.getTextureId(Minecraft.getInstance().gameRenderer.mainRenderTarget().getColorTexture()),
                GL46.GL_TEXTURE_2D,
                0, 0, 0, 0,
                lastFb.getColorTextureId(),
                GL46.GL_TEXTURE_2D,
                0, 0, 0, 0,
                lastFb.getWidth(), lastFb.getHeight(), 1
            );

            // The egg item is drawn at (-16, -16), so a 16 pixel item lies fully outside the
            // top-left corner.
            context.item(Items.EGG.getDefaultInstance(), -16, -16);
            return;
        }
    }

    // Resolves pending item atlas icons once a level and player exist. When the
    // ventura.atlasSmokeTest system property is set, sample icons are requested
    // once and measured once afterwards.
    private boolean atlasSmokeTested;
    private boolean atlasMeasured;

    /**
     * Every failure here, including one thrown by the atlas, is swallowed so that a broken atlas
     * never stops the frame.
     */
    public void resolveItemAtlas() {
        try {
            if (ItemAtlas.INSTANCE == null) return;
            if (this.gameClient.level == null || this.gameClient.player == null) return;
            if (!this.atlasSmokeTested && System.getProperty("ventura.atlasSmokeTest") != null) {
                this.atlasSmokeTested = true;
                ItemAtlas.INSTANCE.requestSampleIcons();
            }
            ItemAtlas.INSTANCE.resolvePending();
            // The flag was set earlier in this same call, so the first measurement happens right
            // after the first resolvePending that follows the sample request.
            if (this.atlasSmokeTested && !this.atlasMeasured
                    && System.getProperty("ventura.atlasSmokeTest") != null) {
                this.atlasMeasured = true;
                ItemAtlas.INSTANCE.measureSampleIcons();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The order matters: the viewports and scales are set before listeners draw, the WORLD layer
     * is flushed before INTERFACE so interface content lands on top, and blur reads the finished
     * main target.
     */
    public void renderWorldAndHud() {
        this.resolveItemAtlas();

        if (this.renderers.isEmpty()) return;

        this.prepareLayers();
        GlProbe.check("overlay prepare");

        this.dispatchOverlay2d();
        this.runOverlayTasks();
        GlProbe.check("overlay 2d dispatch");

        this.flushToMainTarget(this.getRendererInstance(RendererLayer.WORLD));
        GlProbe.check("world layer flush");
        this.flushToMainTarget(this.getRendererInstance(RendererLayer.INTERFACE));
        GlProbe.check("interface layer flush");
        this.applyBlur();
        GlProbe.check("overlay blur");
    }

    /// Draws what the given renderer collected this frame inside a render pass opened
    /// on the main target's color and depth views.
    private void flushToMainTarget(Renderer renderer) {
        if (renderer == null) return;

        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();

        // Neither a clear color nor a clear depth is given, so the pass draws over whatever the
        // main target already holds. try-with-resources closes the pass once renderLevels returns.
        try (RenderPass pass = encoder.createRenderPass(
            () -> "Ventura overlay",
            target.getColorTextureView(),
            Optional.empty(),
            target.getDepthTextureView(),
            OptionalDouble.empty()
        )) {
            renderer.renderLevels();
        }
    }

    /**
     * The blur set here is used until applyBlur first selects a mode.
     */
    public RenderManager() {
        this.blur = new GaussianBlur();
    }

    /**
     * The mode's Blur is created once with the enum constant, so every manager that picks the same
     * mode shares one instance.
     */
    public void setBlurMode(RenderManager.UserInterfaceBlurMode mode) {
        this.blur = mode.getBlur();
    }

    public static float getHudScale() {
        return UserInterfaceModule.scaleExperimental.getValue().floatValue();
    }

    @Override
    public void start() throws Exception {
        // Creates one renderer for every layer, so after start the getRendererInstance lookups in
        // prepareLayers and elsewhere never return null.
        for (RendererLayer layer : RendererLayer.values()) {
            this.renderers.put(layer, new Renderer());
        }

        // Class.forName with one argument initializes the class, which runs these classes' static
        // initializers at startup instead of on first use.
        Class.forName(MediaHud.class.getName());
        Class.forName(ClickGuiScreen.class.getName());
        Class.forName(ImmediateGui.class.getName());
        Class.forName(ArrowsModule.class.getName());
        Class.forName(WorldRenderer.class.getName());
    }

    @Override
    public void stop() throws Exception {
        this.renderers.clear();
    }

    /**
     * Returns null for any layer while the map is empty, that is, before start or after stop.
     */
    public final Renderer getRendererInstance(RendererLayer renderTarget) {
        return this.renderers.get(renderTarget);
    }



    //--RENDER HUD--//

    public void renderHud(PoseStack poseStack) {
        // The pose stack is not used; this only resets viewports and scales like the first step of
        // renderWorldAndHud.
        this.prepareLayers();
    }

    private void prepareLayers() {
        if (this.renderers.isEmpty()) return;

        Renderer userInterfaceRenderer = this.getRendererInstance(RendererLayer.INTERFACE);
        Renderer worldSpaceRenderer = this.getRendererInstance(RendererLayer.WORLD);

        // Both layers get a viewport the size of the window in screen pixels, with orthographic
        // projection. They differ only in scale.
        userInterfaceRenderer.beginFrame(
            new RenderViewport(
                new Vector2f(this.gameClient.getWindow().getScreenWidth(), this.gameClient.getWindow().getScreenHeight()),
                RenderViewportProjection.ORTHOGRAPHIC
            )
        );
        // The interface layer follows the HUD scale setting, while the world layer below follows
        // the game's GUI scale.
        userInterfaceRenderer.setScale(getHudScale());

        worldSpaceRenderer.beginFrame(
            new RenderViewport(
                new Vector2f(this.gameClient.getWindow().getScreenWidth(), this.gameClient.getWindow().getScreenHeight()),
                RenderViewportProjection.ORTHOGRAPHIC
            )
        );
        // For example, with a GUI scale of 2 the world layer's scale is 2.0, whatever the HUD
        // scale setting is.
        worldSpaceRenderer.setScale(this.gameClient.getWindow().getGuiScale());

        this.drawer3D.refreshCameraMatrices();
    }

    private void dispatchOverlay2d() {
        if (this.renderers.isEmpty()) {
            return;
        }
        // While the resize guard counts down, no Render2dEvent is emitted, so listeners draw
        // nothing for those frames.
        if (this.resizeGuardFrames > 0) {
            return;
        }

        Renderer userInterfaceRenderer = this.getRendererInstance(RendererLayer.INTERFACE);
        this.drawer3D.refreshCameraMatrices();

        // Only overlay when the main target and the window have the same size.
        if (!this.overlayTargetMatchesWindow()) {
            return;
        }

        // The ortho matrix maps (0, 0) to the top-left corner and (guiScaledWidth,
        // guiScaledHeight) to the bottom-right, with depth from -1000 to 1000. The previous matrix
        // is kept so it can be restored.
        Matrix4f previousProjection = LegacyRenderSystem.getProjectionMatrix();
        LegacyRenderSystem.setProjectionMatrix(
            new Matrix4f().ortho(
                0.0f,
                this.gameClient.getWindow().getGuiScaledWidth(),
                this.gameClient.getWindow().getGuiScaledHeight(),
                0.0f,
                -1000.0f,
                1000.0f
            )
        );

        GlFramebuffer mainTarget = FramebufferUtils.getMainTargetFramebuffer();
        // The current GL viewport is read back so it can be put back after drawing into the main
        // target's full pixel size.
        int[] previousViewport = new int[4];
        GL46.glGetIntegerv(GL46.GL_VIEWPORT, previousViewport);

        if (mainTarget != null) {
            mainTarget.bind();
            GL46.glViewport(0, 0, gameClient.gameRenderer.mainRenderTarget().width, gameClient.gameRenderer.mainRenderTarget().height);
        }

        // The finally block restores the projection, viewport and binding even if a listener
        // throws, so later game rendering still sees its own state.
        try {
            EventBus.getInstance().emit(new Render2dEvent(userInterfaceRenderer, new PoseStack()));
        } finally {
            LegacyRenderSystem.setProjectionMatrix(previousProjection);
            if (mainTarget != null) {
                GL46.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
                mainTarget.unbind();
            }
        }
    }

    /// Work queued by other code; it is run right after the 2D overlay dispatch.
    private final ArrayDeque<Runnable> overlayTasks = new ArrayDeque<>();

    /**
     * Null tasks are ignored. Each queued task runs once, on the next runOverlayTasks, and is then
     * removed.
     */
    public void queueOverlayTask(Runnable task) {
        if (task != null) this.overlayTasks.add(task);
    }

    private Long mismatchReported;

    private boolean overlayTargetMatchesWindow() {
        RenderTarget target = this.gameClient.gameRenderer.mainRenderTarget();
        int winW = this.gameClient.getWindow().getWidth();
        int winH = this.gameClient.getWindow().getHeight();
        // Compares against the window's pixel size. Any difference, such as a target of 1920x1080
        // against a window of 1280x720, makes every overlay step skip.
        if (target.width == winW && target.height == winH) return true;
        // Report a mismatch at most once every 5 seconds.
        if (this.mismatchReported == null
                || System.nanoTime() - this.mismatchReported > 5_000_000_000L) {
            this.mismatchReported = System.nanoTime();
            LoggerFactory.getLogger("Ventura")
                .warn("[Ventura] skipping overlay: main target {}x{} != window {}x{}",
                    target.width, target.height, winW, winH);
        }
        return false;
    }

    private void runOverlayTasks() {
        Runnable task;
        // poll removes each task before it runs, so a task that throws is logged and dropped and
        // the rest still run. Tasks queued during the loop run in the same pass.
        while ((task = this.overlayTasks.poll()) != null) {
            try {
                task.run();
            } catch (Throwable t) {
                LoggerFactory.getLogger("Ventura")
                    .warn("[Ventura] overlay task failed", t);
            }
        }
        GlProbe.check("overlay tasks");
    }

    //--RENDER STEPS--//

    /// Flushes the screen layer to the main target and counts down the resize guard.
    public void renderScreen() {
        if (!this.renderers.isEmpty()) {
            this.flushToMainTarget(this.getRendererInstance(RendererLayer.SCREEN));
        }
        GlProbe.check("custom screen flush");
        FrameDump.maybeDump();
        // For example, a resize seen in beginFrame sets the guard to 2. If renderScreen runs once
        // at the end of each frame, that frame and the next are skipped, and drawing resumes on
        // the third.
        if (this.resizeGuardFrames > 0) {
            this.resizeGuardFrames--;
        }
    }

    /// Renders the world-space geometry with the given model-view matrix, unless a resize
    /// is pending or the main target's size differs from the window.
    public void renderWorld(Matrix4f modelView) {
        if (this.renderers.isEmpty()) return;
        // Size sync failures are ignored so the size checks below still decide whether to draw.
        try { FramebufferPool.INSTANCE.syncToWindowSize(); } catch (Throwable ignored) {}

        if (this.resizeGuardFrames > 0) {
            return;
        }
        if (!this.overlayTargetMatchesWindow()) {
            return;
        }

        this.drawer3D.renderWorld(modelView);
    }

    /**
     * The width and height start at -1, so the first size seen is only recorded and does not start
     * the guard.
     */
    private int lastWindowWidth = -1, lastWindowHeight = -1, resizeGuardFrames;

    /// Called at the start of a frame: syncs framebuffer sizes and the resize guard,
    /// emits the frame event and resets every renderer.
    public void beginFrame() {
        try { FramebufferPool.INSTANCE.syncToWindowSize(); } catch (Throwable ignored) {}
        this.syncResizeGuard();
        EventBus.getInstance().emit(new FrameStartEvent());
        // Every renderer is reset after FrameStartEvent listeners have run, so drawing from
        // earlier frames is cleared before this frame's steps.
        this.renderers.values().forEach(Renderer::reset);
    }

    // After a window size change the overlay is skipped for 2 frames.
    private void syncResizeGuard() {
        try {
            int w = this.gameClient.getWindow().getWidth();
            int h = this.gameClient.getWindow().getHeight();
            if (w != this.lastWindowWidth || h != this.lastWindowHeight) {
                // Only a change from an already recorded size counts as a resize.
                if (this.lastWindowWidth != -1) {
                    this.resizeGuardFrames = 2;
                    LoggerFactory.getLogger("Ventura")
                        .info("[Ventura] window {}x{} -> {}x{}, skipping overlay for 2 frames",
                            this.lastWindowWidth, this.lastWindowHeight, w, h);
                }
                this.lastWindowWidth = w;
                this.lastWindowHeight = h;
            }
        } catch (Throwable ignored) {}
    }

    private void applyBlur() {
        // Blur is skipped under the same conditions as the overlay: a pending resize guard or a
        // main target that does not match the window size.
        if (this.resizeGuardFrames > 0) return;
        RenderTarget mainTarget = this.gameClient.gameRenderer.mainRenderTarget();
        if (mainTarget.width != this.gameClient.getWindow().getWidth()
                || mainTarget.height != this.gameClient.getWindow().getHeight()) return;
        if (this.renderers.isEmpty() || !UserInterfaceModule.isBlurPostfxEnabled()) return;

        // UserInterfaceBlurMode has a single constant, so after this call the blur is always that
        // mode's KawaseBlur.
        this.setBlurMode(UserInterfaceModule.getBlurMode());

        // Only renderers flagged for blur take part, and the WORLD layer never does. Each blurs
        // the main target in place, read and written through two wrappers of the same target,
        // limited by the renderer's blur mask.
        this.renderers.values()
            .stream()
            .filter(Renderer::isBlurApplied)
            .filter(renderer -> renderer != this.getRendererInstance(RendererLayer.WORLD))
            .forEachOrdered(renderer -> {
                // The SCREEN layer gets the explicit five-pass Kawase sequence only while a
                // ClickGuiScreen is open. Every other case uses the blur's default draw.
                if (renderer == this.getRendererInstance(RendererLayer.SCREEN)
                    && this.getBlur() instanceof KawaseBlur blurImpl
                    && this.gameClient.gui.screen() instanceof ClickGuiScreen) {
                    blurImpl.drawPasses(
                        FramebufferUtils.wrapMinecraftFramebuffer(this.gameClient.gameRenderer.mainRenderTarget()),
                        FramebufferUtils.wrapMinecraftFramebuffer(this.gameClient.gameRenderer.mainRenderTarget()),
                        renderer.getBlurMask(),
                        new int[] { 1, 2, 3, 4, 5 }
                    );
                } else {
                    this.blur.draw(
                        FramebufferUtils.wrapMinecraftFramebuffer(this.gameClient.gameRenderer.mainRenderTarget()),
                        FramebufferUtils.wrapMinecraftFramebuffer(this.gameClient.gameRenderer.mainRenderTarget()),
                        renderer.getBlurMask()
                    );
                }
            });
    }

    public static enum UserInterfaceBlurMode {
        FIVE_PASS_KAWASE_BLUR(new KawaseBlur());

        @Getter
        private final Blur blur;

        private UserInterfaceBlurMode(Blur blur) {
            this.blur = blur;
        }
    }
}
