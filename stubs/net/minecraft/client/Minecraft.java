// Stand-in for Minecraft's Minecraft (the client) (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.net.Proxy;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The running client: the session, the window, the world and player the host puts in, and the
 * services the mod reads. The host makes one, and drives ticks and frames.
 */
public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Gui gui;
    public final MouseHandler mouseHandler;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    public boolean smartCull = true;
    private User user;
    private UserApiService userApiService;
    private CompletableFuture<UserApiService.UserProperties> userPropertiesFuture;
    private CompletableFuture<ProfileResult> profileFuture;
    private ProfileKeyPairManager profileKeyPairManager;
    private final Proxy proxy;
    private final Window window;
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final TextureManager textureManager = new TextureManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final BlockColors blockColors = new BlockColors();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread;
    private Entity cameraEntity;
    private int rightClickDelay;
    private int missTime;
    private int fps;
    private boolean localServer;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory, User user, Window window) {
        instance = this;
        this.gameThread = Thread.currentThread();
        this.gameDirectory = gameDirectory;
        this.user = user;
        this.window = window;
        this.proxy = Proxy.NO_PROXY;
        this.userApiService = UserApiService.OFFLINE;
        this.userPropertiesFuture = CompletableFuture.completedFuture(UserApiService.OFFLINE_PROPERTIES);
        this.profileFuture = CompletableFuture.completedFuture(new ProfileResult(new GameProfile(user.getProfileId(), user.getName())));
        this.options = new Options(gameDirectory);
        this.gui = new Gui(this);
        this.mouseHandler = new MouseHandler(this);
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer();
        this.entityRenderDispatcher = new EntityRenderDispatcher(this.gameRenderer.mainCamera());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Runs the task now on the game thread; from other threads it waits for runAllTasks. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == this.gameThread) {
            task.run();
        } else {
            this.pendingTasks.add(task);
        }
    }

    /** The host calls this on the game thread, e.g. once per tick. */
    public void runAllTasks() {
        Runnable task;
        while ((task = this.pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /** One client tick of input handling; the host calls it and fires the tick events around it. */
    public void tick() {
        if (this.rightClickDelay > 0) {
            this.rightClickDelay--;
        }
        if (this.missTime > 0) {
            this.missTime--;
        }
        if (this.gameMode != null && this.level != null) {
            this.gameMode.tick();
        }
        this.gameRenderer.pick(1.0F);
        this.handleKeybinds();
    }

    private void handleKeybinds() {
        while (this.options.keyInventory.consumeClick() && this.player != null) {
            this.gui.setScreen(new InventoryScreen(this.player));
        }
        while (this.options.keyAttack.consumeClick()) {
            this.startAttack();
        }
        while (this.options.keyUse.consumeClick()) {
            this.startUseItem();
        }
        this.continueAttack(this.gui.screen() == null && this.options.keyAttack.isDown());
        if (this.options.keyUse.isDown() && this.rightClickDelay == 0 && this.player != null && !this.player.isUsingItem()) {
            this.startUseItem();
        }
        if (!this.options.keyUse.isDown() && this.player != null && this.player.isUsingItem()) {
            this.gameMode.releaseUsingItem(this.player);
        }
        while (this.options.keyTogglePerspective.consumeClick()) {
            this.options.setCameraType(CameraType.values()[(this.options.getCameraType().ordinal() + 1) % CameraType.values().length]);
        }
    }

    /** Attacks the entity under the crosshair, else starts breaking the block under it, else misses (held back 10 ticks), and swings; true when an entity was hit. */
    private boolean startAttack() {
        if (this.missTime > 0 || this.player == null || this.gameMode == null) {
            return false;
        }
        boolean hit = this.crosshairPickEntity != null;
        if (hit) {
            this.gameMode.attack(this.player, this.crosshairPickEntity);
        } else if (this.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
            this.gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
        } else {
            this.missTime = 10;
            this.player.resetAttackStrengthTicker();
        }
        this.player.swing(InteractionHand.MAIN_HAND);
        return hit;
    }

    /** While the attack key is held on a block, the block's breaking goes on; else it stops. */
    private void continueAttack(boolean down) {
        if (this.missTime > 0 || this.player == null || this.gameMode == null || this.player.isUsingItem()) {
            return;
        }
        if (down && this.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK
                && !this.level.getBlockState(blockHit.getBlockPos()).isAir()) {
            this.gameMode.continueDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
        } else {
            this.gameMode.stopDestroyBlock();
        }
    }

    private void startUseItem() {
        this.rightClickDelay = 4;
        if (this.player == null || this.gameMode == null) {
            return;
        }
        if (this.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK
                && this.gameMode.useItemOn(this.player, InteractionHand.MAIN_HAND, blockHit).consumesAction()) {
            return;
        }
        this.gameMode.useItem(this.player, InteractionHand.MAIN_HAND);
    }

    public void disconnect(Screen nextScreen, boolean keepResourcePacks) {
        this.level = null;
        this.player = null;
        this.gameMode = null;
        this.hitResult = null;
        this.crosshairPickEntity = null;
        this.cameraEntity = null;
        this.gui.setScreen(nextScreen);
    }

    public void stop() {
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public ClientPacketListener getConnection() {
        return this.player == null ? null : this.player.connection;
    }

    public User getUser() {
        return this.user;
    }

    public GameProfile getGameProfile() {
        ProfileResult result = this.profileFuture.join();
        return result != null ? result.profile() : new GameProfile(this.user.getProfileId(), this.user.getName());
    }

    public Window getWindow() {
        return this.window;
    }

    public DeltaTracker.Timer getDeltaTracker() {
        return this.deltaTracker;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return this.entityRenderDispatcher;
    }

    public ItemModelResolver getItemModelResolver() {
        return this.itemModelResolver;
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    public AtlasManager getAtlasManager() {
        return this.atlasManager;
    }

    public BlockColors getBlockColors() {
        return this.blockColors;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public Entity getCameraEntity() {
        return this.cameraEntity != null ? this.cameraEntity : this.player;
    }

    public void setCameraEntity(Entity cameraEntity) {
        this.cameraEntity = cameraEntity;
    }

    public int getFps() {
        return this.fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public boolean isLocalServer() {
        return this.localServer;
    }

    public void setLocalServer(boolean localServer) {
        this.localServer = localServer;
    }
}
