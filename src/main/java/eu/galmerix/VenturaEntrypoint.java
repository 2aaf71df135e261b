/*
 * Connects the client mod to the game's lifecycle, tick, HUD and world-render callbacks and turns
 * them into calls on the render manager, config store, module manager and event bus. On start it
 * makes sure a client instance exists, then runs a one-time bootstrap that starts services and
 * loads the config. Each tick it polls keys into edge events, applies optional debug settings,
 * swaps the title screen, autosaves, and reports world changes. Each frame it emits a render-tick
 * event and draws the HUD and world layers. Every hook catches its own failures so one broken
 * feature cannot stop the game's loop.
 */
package eu.galmerix;

import dalrevio.SyriNo;
import dalrevio.config.ConfigStore;
import dalrevio.event.KeyEvent;
import dalrevio.event.UnresolvedType016;
import dalrevio.event.WorldEvent;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.gui.MainMenuScreen;
import dalrevio.gui.SplashScreen;
import dalrevio.hud.HudEditorScreen;
import dalrevio.module.render.ClickUIModule;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VenturaEntrypoint implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("ventura");

    /**
     * Polled key codes run from KEYBOARD_MIN to KEYBOARD_MAX inclusive, so keyState needs
     * KEYBOARD_MAX + 1 slots for index 348 to be valid.
     */
    private static final int KEYBOARD_MIN = 32;
    private static final int KEYBOARD_MAX = 348;
    /**
     * Edges on this key code go to handleClickUiKey instead of the event bus or key sequences.
     */
    private static final int CLICK_UI_KEY = 344;
    /**
     * Last seen down/up state per key code, used by pollKeys so events fire only on changes.
     */
    private final boolean[] keyState = new boolean[KEYBOARD_MAX + 1];
    /**
     * Static so the bootstrap runs once per process, whichever instance calls it.
     */
    private static boolean bootstrapped = false;
    /**
     * Starts null, so the first WorldEvent fires when a level first appears.
     */
    private ClientLevel lastWorld = null;
    private int autosaveTicks;
    private boolean debugStateApplied;

    @Override
    public void onInitializeClient() {
        LOGGER.info("[Ventura] Client loaded (native methods stubbed out)");
        try {
            dalrevio.world.neuro.NeuroRotationModel.getInstance().isReady();
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] Neuro rotation model pre-load failed", t);
        }
        try {
            if (SyriNo.getInstance() == null) {
                SyriNo.setInstance(new SyriNo());
            }
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] failed to create client instance", t);
        }
        // Services start only once the client has fully started, so bootstrap runs after this
        // method has registered everything.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            bootstrap();
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ConfigStore.save());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> { if (SyriNo.getInstance().getServiceManager() != null) SyriNo.getInstance().getServiceManager().stopServices(); });
        // pollKeys is registered before dispatchTickEvents, so key events for a tick are emitted
        // before the world-change check.
        ClientTickEvents.END_CLIENT_TICK.register(this::pollKeys);
        ClientTickEvents.END_CLIENT_TICK.register(this::dispatchTickEvents);
        dalrevio.account.AccountSmokeTest.install();
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("ventura", "hud"),
                (drawContext, tickCounter) -> {
                    dalrevio.render.RenderManager rm = dalrevio.render.RenderManager.getInstance();
                    if (rm == null) return;
                    try {
                        // begin frame, dispatch render tick, then render HUD content
                        rm.beginFrame();
                        dispatchRenderTickEvents();
                        rm.renderHud(new com.mojang.blaze3d.vertex.PoseStack());
                        rm.renderWorldOverlay(drawContext);
                    } catch (Throwable t) {
                        LOGGER.warn("[Ventura] HUD render hook failed", t);
                    }
                }
        );
        LevelRenderEvents.END_MAIN.register(context -> {
            dalrevio.render.RenderManager rm = dalrevio.render.RenderManager.getInstance();
            if (rm == null) return;
            // The GL state is saved before any change and restored in the outer finally, so a
            // throw in projection setup, binding or drawing still leaves the game's state as it
            // was.
            dalrevio.render.GlStateSnapshot.save();
            try {
                // update the projection from the captured vanilla camera state
                if (context.levelState() != null && context.levelState().cameraRenderState != null) {
                    dalrevio.render.compat.LegacyRenderSystem.setProjectionMatrix(
                            context.levelState().cameraRenderState.projectionMatrix);
                }
                // ensure world geometry is rendered into vanilla framebuffer/default fbo
                com.mojang.blaze3d.pipeline.RenderTarget mainTarget = net.minecraft.client.Minecraft.getInstance().gameRenderer.mainRenderTarget();
                dalrevio.render.gl.GlFramebuffer fb = dalrevio.render.FramebufferUtils.getMainTargetFramebuffer();
                // The current viewport is read before binding so it can be put back after the
                // world pass, which sets the viewport to the full size of the main target.
                int[] viewport = new int[4];
                org.lwjgl.opengl.GL46.glGetIntegerv(org.lwjgl.opengl.GL46.GL_VIEWPORT, viewport);

                if (fb != null) {
                    fb.bind();
                    org.lwjgl.opengl.GL46.glViewport(0, 0, mainTarget.width, mainTarget.height);
                }

                // The inner finally resets the viewport and unbinds even when renderWorld throws,
                // before the outer handler logs the error.
                try {
                    rm.renderWorld(context.poseStack().last().pose());
                } finally {
                    if (fb != null) {
                        org.lwjgl.opengl.GL46.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                        fb.unbind();
                    }
                }
            } catch (Throwable t) {
                LOGGER.warn("[Ventura] world render hook failed", t);
            } finally {
                dalrevio.render.GlStateSnapshot.restore();
            }
        });
    }

    /** One-shot services bootstrap - runs on client start. */
    private static void bootstrap() {
        // The flag is set before the work, so a bootstrap that throws is not retried on a later
        // start event.
        if (bootstrapped) return;
        bootstrapped = true;
        try {
            SyriNo.getInstance().initServices();
            LOGGER.info("[Ventura] client bootstrap completed");
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                LOGGER.info("[Ventura] {} modules loaded", moduleManager.getModules().size());
            }
            // The config is loaded after services start and modules are registered, so saved
            // settings have modules to apply to.
            ConfigStore.load();
            LOGGER.info("[Ventura] configuration loaded");
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] client bootstrap failed - native-backed features will be unavailable", t);
        }
    }

    /** Enables listed modules and opens a screen once the world is up (dev aid). */
    private void applyDebugState(Minecraft client) {
        // Waits until a level and player exist, and after one run it does nothing more.
        if (debugStateApplied || client.level == null || client.player == null) return;
        String debugModules = System.getProperty("ventura.debugEnableModules");
        String debugScreen = System.getProperty("ventura.debugScreen");
        // With neither system property set, the flag stays false and this check repeats cheaply
        // each tick.
        if (debugModules == null && debugScreen == null) return;
        // Set before the work, so a failing debug setup is not retried.
        debugStateApplied = true;
        try {
            ModuleManager mm = ModuleManager.getInstance();
            if (debugModules != null && mm != null) {
                // Names are split on ';' with underscores meaning spaces and case ignored:
                // "click_ui;;foo" gives "click ui" and "foo", and the empty piece is skipped.
                for (String name : debugModules.split(";")) {
                    String wanted = name.trim().replace('_', ' ');
                    if (wanted.isEmpty()) continue;
                    for (dalrevio.Module module : mm.getModules()) {
                        // Only a module that is not yet enabled is switched on, and the break
                        // stops at the first one whose name matches.
                        if (module.getDescriptor().name().equalsIgnoreCase(wanted) && !module.isEnabled()) {
                            module.toggleSilently();
                            LOGGER.info("[Ventura] debug: enabled module {}", wanted);
                            break;
                        }
                    }
                }
            }
            if (debugScreen != null) {
                // Only "clickui" and "hud" are acted on; any other value opens nothing.
                if (debugScreen.equalsIgnoreCase("clickui")) {
                    client.gui.setScreen(new ClickGuiScreen());
                    LOGGER.info("[Ventura]  opened ClickUI");
                } else if (debugScreen.equalsIgnoreCase("hud")) {
                    client.gui.setScreen(HudEditorScreen.getInstance());
                    LOGGER.info("[Ventura]  opened HUD editor");
                }
            }
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] debug state failed", t);
        }
    }

    private void dispatchTickEvents(Minecraft client) {
        applyDebugState(client);
        showMainMenu(client);

        // periodically persist the config
        if (++autosaveTicks >= 600) {
            autosaveTicks = 0;
            ConfigStore.save();
        }

        EventBus bus = EventBus.getInstance();
        if (bus == null) return;
        try {
            ClientLevel world = client.level;
            // Compares references, so both joining a level and leaving it (level becomes null)
            // emit one WorldEvent each.
            if (world != lastWorld) {
                lastWorld = world;
                bus.emit(new WorldEvent(world));
            }
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] world event dispatch failed", t);
        }
    }

    /** swap a fresh vanilla title screen for the splash on the first start, else our custom main menu */
    private void showMainMenu(Minecraft client) {
        // Acts only on the title screen with no level loaded; the replacement screen is not a
        // TitleScreen, so the swap happens again only if a title screen is shown again.
        if (client.level == null && client.gui.screen() != null
                && client.gui.screen() instanceof net.minecraft.client.gui.screens.TitleScreen) {
            try {
                // The splash is shown until SplashScreen.splashShown is set; after that the custom
                // main menu replaces the title screen directly.
                client.gui.setScreen(SplashScreen.splashShown ? new MainMenuScreen() : new SplashScreen());
            } catch (Throwable t) {
                LOGGER.warn("[Ventura] could not open the custom main menu", t);
            }
        }
    }

    /** posts {@link UnresolvedType016} on every rendered frame */
    private void dispatchRenderTickEvents() {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;
        try {
            bus.emit(new UnresolvedType016());
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] render tick event dispatch failed", t);
        }
    }

    private void pollKeys(Minecraft client) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;
        dalrevio.service.KeySequenceService sequences = dalrevio.service.KeySequenceService.getInstance();
        Window handle = client.getWindow();
        for (int key = KEYBOARD_MIN; key <= KEYBOARD_MAX; key++) {
            boolean down;
            try {
                down = InputConstants.isKeyDown(handle, key);
            } catch (Throwable t) {
                // The stored state is left unchanged on a failed read, so the edge is still
                // detected on a later tick.
                continue;
            }
            if (down != keyState[key]) {
                // The state is stored before dispatch, so an edge whose dispatch throws is dropped
                // and not sent again.
                keyState[key] = down;
                if (key == CLICK_UI_KEY) {
                    handleClickUiKey(client, down);
                    continue;
                }
                try {
                    // KeyEvent gets action 1 on press and 0 on release; key sequences see presses
                    // only.
                    bus.emit(new KeyEvent(key, down ? 1 : 0));
                    if (down && sequences != null) {
                        sequences.onKey(key);
                    }
                } catch (Throwable e) {
                    // dispatch failed - skip this key edge
                }
            }
        }
    }

    /** Opens/closes the Click UI via the ClickUI module. */
    private void handleClickUiKey(Minecraft client, boolean down) {
        // Only presses act; a release of this key does nothing.
        if (!down) return;
        try {
            ModuleManager manager = ModuleManager.getInstance();
            dalrevio.Module module = manager == null ? null : manager.getModule(ClickUIModule.class);
            if (module == null) return;
            // If the Click UI is open, the key closes it; otherwise a disabled module is toggled
            // on, and an enabled one has onEnable called directly to open the UI again without a
            // state change.
            if (client.gui.screen() instanceof ClickGuiScreen) {
                ((ClickGuiScreen) client.gui.screen()).onClose();
            } else if (!module.isEnabled()) {
                module.toggle();
            } else {
                ((ClickUIModule) module).onEnable();
            }
        } catch (Throwable t) {
            LOGGER.warn("[Ventura] failed to toggle Click UI", t);
        }
    }
}
