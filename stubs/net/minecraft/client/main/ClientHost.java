// Stand-in for Minecraft's client run loop (window, input, ticks and frames) with Fabric's entrypoint and
// event calls: plain plumbing only, no game logic and no world rendering.
package net.minecraft.client.main;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.network.protocol.game.ServerboundClientTickEndPacket;
import net.minecraft.world.entity.Entity;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Opens the window with its OpenGL context, makes {@link Minecraft}, calls the mod's client entrypoint and
 * runs the loop: input to the open screen and the key mappings, 20 ticks a second with the tick events,
 * and each frame the level event, the game's HUD (boss bars, sidebar), the HUD elements, the open screen and the GUI renderer. Commands come
 * one per line: join [server address, only named: nothing connects], leave, quit, recv &lt;text&gt;, chest &lt;json&gt;, sidebar &lt;text&gt;, title &lt;text&gt;,
 * tp x y z [yaw pitch], spawn &lt;json&gt;, give &lt;slot&gt; [json], select &lt;hotbar slot&gt;, setblock x y z id [charges], health &lt;hp&gt;, motion x y z,
 * ping &lt;id&gt;, effect &lt;id&gt;, player (logs the player's state), sound &lt;id&gt;, untab &lt;name&gt;, bossbar &lt;name&gt;, sign x y z &lt;text&gt;,
 * fire &lt;ticks&gt;; any other line is chat.
 */
public final class ClientHost {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private final Map<String, String> options = new HashMap<>();
    private final Queue<String> commands = new ConcurrentLinkedQueue<>();
    private final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
    private final GuiRenderer guiRenderer = new GuiRenderer(this.graphics);
    private Minecraft minecraft;
    private Window window;
    private StandInWorld world;
    private Screen shownScreen;

    private ClientHost(String[] args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            this.options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
    }

    /** Runs the game until the window closes or "quit" comes; the launcher calls this through the game's loader. */
    public static void run(String[] args, InputStream commands, String entrypoint) throws Exception {
        new ClientHost(args).run(commands, entrypoint);
    }

    private void run(InputStream input, String entrypoint) throws Exception {
        this.openWindow(Integer.parseInt(this.options.getOrDefault("width", "1280")), Integer.parseInt(this.options.getOrDefault("height", "720")));
        try {
            File gameDir = new File(this.options.getOrDefault("gameDir", System.getProperty("fabric.gameDir", "."))).toPath().toAbsolutePath().normalize().toFile();
            System.setProperty("fabric.gameDir", gameDir.getPath());
            String name = this.options.getOrDefault("username", "Player");
            User user = new User(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), "0", Optional.empty(), Optional.empty());
            this.minecraft = new Minecraft(gameDir, user, this.window);
            this.createMainTarget();
            this.world = new StandInWorld(this.minecraft);
            log("game started in " + gameDir + " as " + name);

            ClientModInitializer initializer = (ClientModInitializer) Class.forName(entrypoint, true, ClientHost.class.getClassLoader())
                    .getConstructor().newInstance();
            initializer.onInitializeClient();
            log("entrypoint " + entrypoint + ".onInitializeClient() called");
            ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(this.minecraft);
            log("CLIENT_STARTED fired");
            this.minecraft.gui.setScreen(new TitleScreen());
            this.readCommands(input);
            this.loop();
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this.minecraft);
            log("CLIENT_STOPPING fired, game stopped");
        } finally {
            GLFW.glfwDestroyWindow(this.window.handle());
            GLFW.glfwTerminate();
        }
    }

    private void openWindow(int width, int height) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (GLFW.glfwPlatformSupported(GLFW.GLFW_PLATFORM_X11)) {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        }
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (no display?)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 4);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 5);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("no window with an OpenGL 4.5 core context");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GLFW.glfwSwapInterval(0);
        GL.createCapabilities();
        int[] w = new int[1];
        int[] h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        this.window = new Window(handle, w[0], h[0]);
        this.window.setGuiScale(autoGuiScale(w[0], h[0]));
        log("window " + w[0] + "x" + h[0] + " gui scale " + this.window.getGuiScale() + ", OpenGL " + GL11.glGetString(GL11.GL_VERSION)
                + " (" + GL11.glGetString(GL11.GL_RENDERER) + "), GLSL " + GL11.glGetString(GL20.GL_SHADING_LANGUAGE_VERSION));

        GLFW.glfwSetFramebufferSizeCallback(handle, (win, fw, fh) -> this.resize(fw, fh));
        GLFW.glfwSetKeyCallback(handle, (win, key, scancode, action, mods) -> this.onKey(key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(handle, (win, codepoint, mods) -> {
            if (this.minecraft.gui.screen() != null) {
                this.minecraft.gui.screen().charTyped(new CharacterEvent(codepoint, mods));
            }
        });
        GLFW.glfwSetMouseButtonCallback(handle, (win, button, action, mods) -> this.minecraft.mouseHandler.handleButton(win, button, action, mods));
        GLFW.glfwSetCursorPosCallback(handle, (win, x, y) -> this.minecraft.mouseHandler.onMove(win, x, y));
        GLFW.glfwSetScrollCallback(handle, (win, dx, dy) -> this.onScroll(dx, dy));
    }

    /** The largest scale that leaves at least 320x240 GUI pixels. */
    private static int autoGuiScale(int width, int height) {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    private void resize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        this.window.setSize(width, height);
        this.window.setGuiScale(autoGuiScale(width, height));
        this.createMainTarget();
        if (this.minecraft.gui.screen() != null) {
            this.minecraft.gui.screen().resize(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    /** The main render target: a colour and a depth texture of the window's size. */
    private void createMainTarget() {
        RenderTarget target = this.minecraft.gameRenderer.mainRenderTarget();
        if (target.getColorTexture() instanceof GlTexture old && old.glId() != 0) {
            GL11.glDeleteTextures(old.glId());
            GL11.glDeleteTextures(((GlTexture) target.getDepthTexture()).glId());
        }
        int width = this.window.getWidth();
        int height = this.window.getHeight();
        int color = texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, width, height);
        int depth = texture(GL30.GL_DEPTH_COMPONENT32F, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, width, height);
        target.resize(width, height);
        target.setTextures(color, depth);
    }

    private static int texture(int internalFormat, int format, int type, int width, int height) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL14.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL14.GL_CLAMP_TO_EDGE);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    private void readCommands(InputStream input) {
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    this.commands.add(line);
                }
            } catch (Exception e) {
                log("commands unreadable: " + e);
            }
        }, "host commands");
        reader.setDaemon(true);
        reader.start();
    }

    private void runCommand(String line) {
        String command = line.strip();
        if (command.isEmpty()) {
            return;
        }
        log("command: " + command);
        switch (command) {
            case "join" -> this.world.join("localhost");
            case "leave" -> this.world.leave();
            case "quit" -> this.minecraft.stop();
            default -> {
                if (command.startsWith("join ")) {
                    this.world.join(command.substring(5).strip());
                } else if (command.startsWith("recv ")) {
                    this.world.receiveChat(command.substring(5));
                } else if (command.startsWith("chest ")) {
                    this.world.openChest(command.substring(6));
                } else if (command.startsWith("sidebar ")) {
                    this.world.showSidebar(command.substring(8));
                } else if (command.startsWith("title ")) {
                    this.world.showTitle(command.substring(6));
                } else if (command.startsWith("bossbar ")) {
                    this.world.showBossBar(command.substring(8).strip());
                } else if (command.startsWith("sign ")) {
                    this.world.placeSign(command.substring(5));
                } else if (command.startsWith("fire ")) {
                    this.world.setOnFire(Integer.parseInt(command.substring(5).strip()));
                } else if (command.startsWith("sound ")) {
                    this.world.playSound(command.substring(6).strip());
                } else if (command.startsWith("untab ")) {
                    this.world.removeFromTabList(command.substring(6).strip());
                } else if (command.startsWith("tp ")) {
                    this.world.teleport(command.substring(3));
                } else if (command.startsWith("spawn ")) {
                    this.world.spawn(command.substring(6));
                } else if (command.startsWith("give ")) {
                    this.world.give(command.substring(5));
                } else if (command.startsWith("select ")) {
                    this.world.select(Integer.parseInt(command.substring(7).strip()));
                } else if (command.startsWith("setblock ")) {
                    this.world.setBlock(command.substring(9));
                } else if (command.startsWith("health ") || command.startsWith("motion ")) {
                    this.world.receivePlayerState(command.substring(0, 6), command.substring(7));
                } else if (command.startsWith("ping ") || command.startsWith("effect ") || command.equals("player")) {
                    this.world.receiveOrShow(command);
                } else {
                    this.typeChat(command);
                }
            }
        }
    }

    /** The line goes where the chat screen sends it on Enter; the open screen stays. */
    private void typeChat(String line) {
        ChatScreen chat = new ChatScreen(line);
        chat.init(this.minecraft, this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        chat.handleChatInput(line, true);
    }

    private void loop() throws InterruptedException {
        long fpsStart = System.nanoTime();
        int frames = 0;
        while (this.minecraft.isRunning()) {
            GLFW.glfwPollEvents();
            if (GLFW.glfwWindowShouldClose(this.window.handle())) {
                log("window closed");
                this.minecraft.stop();
                break;
            }
            for (String command; (command = this.commands.poll()) != null; ) {
                this.runCommand(command);
            }
            long now = System.nanoTime();
            for (int ticks = Math.min(this.minecraft.getDeltaTracker().advanceGameTime(now), 10); ticks > 0; ticks--) {
                this.tick();
            }
            this.frame(this.minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true));
            GLFW.glfwSwapBuffers(this.window.handle());
            frames++;
            if (now - fpsStart >= 1_000_000_000L) {
                this.minecraft.setFps(frames);
                frames = 0;
                fpsStart = now;
            }
            long sleep = FRAME_NANOS - (System.nanoTime() - now);
            if (sleep > 0) {
                Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            }
        }
    }

    /** One client tick: key mappings, the open screen, the entities and the local player (which ends with a tick-end packet), then the tick events and queued tasks. */
    private void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this.minecraft);
        this.minecraft.tick();
        if (this.minecraft.gui.screen() != null) {
            this.minecraft.gui.screen().tick();
        }
        this.minecraft.gui.hud.getChat().tick();
        if (this.minecraft.level != null && this.minecraft.player != null) {
            this.minecraft.level.setGameTime(this.minecraft.level.getGameTime() + 1);
            List<Entity> entities = new ArrayList<>();
            this.minecraft.level.entitiesForRendering().forEach(entities::add);
            for (Entity entity : entities) {
                if (entity != this.minecraft.player) {
                    entity.tick();
                }
            }
            this.minecraft.player.tick();
            if (this.minecraft.player != null) { // unless the tick left the world
                this.minecraft.player.connection.send(ServerboundClientTickEndPacket.INSTANCE);
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this.minecraft);
        this.minecraft.runAllTasks();
        this.showScreenChange();
    }

    /** The level event when in a world, then the HUD elements, the open screen and the GUI renderer; the main target goes to the window. */
    private void frame(float partialTick) {
        this.showScreenChange();
        boolean inWorld = this.minecraft.level != null && this.minecraft.player != null;
        boolean grab = inWorld && this.minecraft.gui.screen() == null;
        if (grab != this.minecraft.mouseHandler.isMouseGrabbed()) {
            if (grab) {
                this.minecraft.mouseHandler.grabMouse();
            } else {
                this.minecraft.mouseHandler.releaseMouse();
            }
            GLFW.glfwSetInputMode(this.window.handle(), GLFW.GLFW_CURSOR, grab ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL);
        }
        this.minecraft.mouseHandler.handleAccumulatedMovement();

        RenderTarget target = this.minecraft.gameRenderer.mainRenderTarget();
        RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Main target", target.getColorTextureView(),
                Optional.of(OptionalInt.of(inWorld ? 0xFF78A7FF : 0xFF101010)), target.getDepthTextureView(), OptionalDouble.of(1.0)).close();
        this.minecraft.gameRenderer.render(this.minecraft.getDeltaTracker(), true);
        if (inWorld) {
            PoseStack poseStack = new PoseStack();
            LevelRenderState levelState = this.minecraft.gameRenderer.gameRenderState().levelRenderState;
            LevelRenderEvents.END_MAIN.invoker().endMain(new LevelRenderContext() {
                @Override
                public LevelRenderState levelState() {
                    return levelState;
                }

                @Override
                public PoseStack poseStack() {
                    return poseStack;
                }
            });
        }
        if (inWorld) {
            this.minecraft.gui.render(this.graphics, this.minecraft.getDeltaTracker());
        }
        HudElementRegistry.renderAll(this.graphics, this.minecraft.getDeltaTracker());
        Screen screen = this.minecraft.gui.screen();
        if (screen != null) {
            int mouseX = (int) (this.minecraft.mouseHandler.xpos() * this.window.getGuiScaledWidth() / this.window.getScreenWidth());
            int mouseY = (int) (this.minecraft.mouseHandler.ypos() * this.window.getGuiScaledHeight() / this.window.getScreenHeight());
            screen.extractRenderState(this.graphics, mouseX, mouseY, partialTick);
        }
        this.guiRenderer.render();

        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, ((GlTexture) target.getColorTexture()).getFbo(target.getDepthTexture()));
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
        GL30.glBlitFramebuffer(0, 0, target.width, target.height, 0, 0, this.window.getWidth(), this.window.getHeight(), GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    /** The host's log lines go to standard output, marked [host]. */
    static void log(String line) {
        System.out.println("[host] " + line);
    }

    private void showScreenChange() {
        Screen screen = this.minecraft.gui.screen();
        if (screen != this.shownScreen) {
            this.shownScreen = screen;
            log("screen: " + (screen == null ? "none" : screen.getClass().getName()));
        }
    }

    /** Keys go to the open screen; with none open they drive the key mappings. */
    private void onKey(int key, int scancode, int action, int mods) {
        Screen screen = this.minecraft.gui.screen();
        InputConstants.Key mapped = InputConstants.Type.KEYSYM.getOrCreate(key);
        if (screen != null) {
            if (action != GLFW.GLFW_RELEASE) {
                screen.keyPressed(new KeyEvent(key, scancode, mods));
            } else {
                KeyMapping.set(mapped, false);
            }
            return;
        }
        KeyMapping.set(mapped, action != GLFW.GLFW_RELEASE);
        if (action == GLFW.GLFW_PRESS) {
            KeyMapping.click(mapped);
        }
    }

    /** The wheel scrolls the open screen, else it moves the selected hotbar slot. */
    private void onScroll(double dx, double dy) {
        Screen screen = this.minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(this.minecraft.mouseHandler.xpos() * this.window.getGuiScaledWidth() / this.window.getScreenWidth(),
                    this.minecraft.mouseHandler.ypos() * this.window.getGuiScaledHeight() / this.window.getScreenHeight(), dx, dy);
        } else if (this.minecraft.player != null && dy != 0.0) {
            var inventory = this.minecraft.player.getInventory();
            inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - (int) Math.signum(dy), 9));
        }
    }
}
