/*
 * Keeps one sprite record for each registered item and block, and bakes their GUI icons on demand
 * into a shared GuiItemAtlas texture, recording each icon's uv rectangle and pixel position.
 * Callers look sprites up with getSprite, which queues any unresolved key. resolvePending then
 * renders the queued keys, doubling the atlas from 1024 up to 4096 pixels when getOrUpdate yields
 * no slot. A tick listener turns the dirty flag into a pending rebuild once an initial delay has
 * run out in a world. invalidate and setDirty(true) unresolve every sprite, and render clears both
 * flags; the single instance is created when the class loads.
 */
package dalrevio.item;

import dalrevio.EventListener;
import dalrevio.event.TickEvent;
import dalrevio.service.EventBus;
import dalrevio.util.TextureUtils;

import eu.syrino.misc.misc.GameAccessor;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashSet;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.slf4j.LoggerFactory;

public class ItemAtlas implements GameAccessor {

    /**
     * Assigned by initialize, which the static initializer calls at class load; any later call
     * builds a fresh instance that registers itself on the event bus again.
     */
    public static ItemAtlas INSTANCE;

    /**
     * Edge length in pixels of each square icon slot; measureSampleIcons scans exactly this many
     * pixels per side.
     */
    private static final int SLOT_SIZE = 32;
    private static final int INITIAL_TEXTURE_SIZE = 1024;
    /**
     * growAtlas doubles 1024 to 2048 and then to 4096, and refuses the step to 8192, so the atlas
     * grows at most twice.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Keyed by Item or Block instances; filled by the constructor and never shrunk, so a lookup
     * for any other key yields null.
     */
    private final HashMap<Object, AtlasSprite> sprites = new HashMap<>();
    /**
     * Render states are cached per Item, so a block and its item share one; invalidate empties
     * this cache.
     */
    private final HashMap<Item, TrackingItemStackRenderState> renderStates = new HashMap<>();
    /**
     * Insertion-ordered queue of keys awaiting a bake; being a set, it never holds a key twice
     * when getSprite is called repeatedly.
     */
    private final LinkedHashSet<Object> pending = new LinkedHashSet<>();
    /**
     * Counts the resolvePending passes that left a key unresolved; the count is removed when the
     * key resolves or is dropped.
     */
    private final HashMap<Object, Integer> failedAttempts = new HashMap<>();

    @Getter
    private boolean dirty = true;
    @Getter
    @Setter
    private boolean rebuildPending = false;

    /**
     * Decremented only on ticks with a level and player present, so twenty in-world ticks must
     * pass before the first rebuild is flagged; invalidate does not reset it.
     */
    private long initialDelayTicks = 20;
    private GuiItemAtlas itemAtlas;
    /**
     * GL texture id reported by the last successful slot lookup; zero until one succeeds.
     */
    private int atlasTexture;
    private int textureSize = INITIAL_TEXTURE_SIZE;
    private int blankTexture;
    /**
     * Once set, ensureAtlas refuses to build again and resolvePending returns at once.
     */
    private boolean atlasFailed;
    private boolean loggedBake;
    private boolean loggedFailure;

    @Getter
    @Setter
    private static String framebufferName = null;

    static {
        initialize();
    }

    /**
     * Counts down the initial delay while in a world and then flags a pending rebuild if the atlas is dirty.
     */
    private final EventListener<TickEvent> tickListener = (event -> {
        if (gameClient.level == null || gameClient.player == null) {
            return;
        }
        if (initialDelayTicks > 0) {
            initialDelayTicks--;
        }
        // Checking rebuildPending first raises the flag only when it is down; it stays up until
        // render or invalidate lowers it.
        if (dirty && !rebuildPending && initialDelayTicks <= 0) {
            rebuildPending = true;
        }
    });

    public ItemAtlas() {
        EventBus.getInstance().register(this);
        // putIfAbsent keeps the first sprite if a key repeats; items and blocks are distinct
        // objects, so a block and its item get separate sprites.
        for (Item item : BuiltInRegistries.ITEM) {
            sprites.putIfAbsent(item, new AtlasSprite(item));
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            sprites.putIfAbsent(block, new AtlasSprite(block));
        }
    }

    public static void initialize() {
        INSTANCE = new ItemAtlas();
    }

    /**
     * Maps a sprite key to the item whose model is rendered, using the item form for a block; any
     * other type yields null.
     */
    private static Item itemFor(Object key) {
        if (key instanceof Item item) return item;
        if (key instanceof Block block) return block.asItem();
        return null;
    }

    /**
     * Renders the item's GUI model into the {@link GuiItemAtlas} and stores the returned slot's
     * uv rectangle and pixel position in the sprite, growing the atlas when it is full.
     */
    private void resolve(Object key, AtlasSprite sprite) {
        Item item = itemFor(key);
        if (item == null) {
            sprite.resolved = true; // nothing to render — stop retrying
            return;
        }
        ItemStack stack;
        try {
            stack = new ItemStack(item);
        } catch (Throwable e) {
            // A throwing constructor leaves the sprite unresolved, so resolvePending counts a
            // failed attempt and retries on later passes.
            return;
        }
        if (stack.isEmpty()) {
            // An empty stack, as from a block whose item form is air, has no icon, so the sprite
            // is marked resolved with zero coordinates.
            sprite.resolved = true;
            return;
        }
        // Without an atlas the sprite stays unresolved and is retried until the attempt limit
        // drops it.
        if (!ensureAtlas()) {
            return;
        }
        TrackingItemStackRenderState renderState = renderStates.computeIfAbsent(item, i -> new TrackingItemStackRenderState());
        try {
            // Clearing first keeps layers from an earlier model update out of this one.
            renderState.clear();
            gameClient.getItemModelResolver().updateForTopItem(
                    renderState,
                    stack,
                    ItemDisplayContext.GUI,
                    gameClient.level,
                    gameClient.player,
                    0
                                                              );
        } catch (Throwable e) {
            return;
        }
        // Each pass that finds no slot grows the atlas and retries: from 1024, the first two
        // passes grow to 2048 and 4096, and the third growth is refused.
        for (int attempt = 0; attempt < 3; attempt++) {
            GuiItemAtlas.SlotView view;
            try {
                view = itemAtlas.getOrUpdate(renderState);
            } catch (Throwable e) {
                return;
            }
            if (view != null) {
                // The texture id is read on every lookup because growing replaces the atlas and
                // its texture.
                atlasTexture = TextureUtils.getTextureId(view.textureView().texture());
                sprite.u = view.u0();
                sprite.v = view.v0();
                sprite.u1 = view.u1();
                sprite.v1 = view.v1();
                // Example: u0 0.25 and v0 0.75 on a 1024 atlas give x 256 and y 256.
                sprite.x = view.u0() * textureSize;
                sprite.y = (1.0F - view.v0()) * textureSize; // flipped vertically
                sprite.resolved = true;
                return;
            }
            // Growing unresolves every sprite, yet only this key is retried here; the others
            // rejoin the queue when getSprite next sees them unresolved.
            if (!growAtlas()) {
                sprite.resolved = true; // atlas cannot grow any further — give up
                return;
            }
        }
    }

    /** Creates the slot atlas at the initial size once; a failure disables the atlas for good. */
    private boolean ensureAtlas() {
        if (itemAtlas != null) return true;
        if (atlasFailed || gameClient.gameRenderer == null) return false;
        try {
            textureSize = INITIAL_TEXTURE_SIZE;
            itemAtlas = new GuiItemAtlas(gameClient.gameRenderer.featureRenderDispatcher(), textureSize, SLOT_SIZE);
            return true;
        } catch (Throwable e) {
            itemAtlas = null;
            atlasFailed = true;
            return false;
        }
    }

    /** Doubles the atlas texture (clearing every slot) and marks every sprite unresolved. */
    private boolean growAtlas() {
        int newSize = textureSize * 2;
        if (newSize > MAX_TEXTURE_SIZE) return false;
        try {
            // The old atlas is closed before it is replaced; an error while closing is ignored so
            // growth still proceeds.
            itemAtlas.close();
        } catch (Throwable ignored) {
        }
        try {
            textureSize = newSize;
            itemAtlas = new GuiItemAtlas(gameClient.gameRenderer.featureRenderDispatcher(), textureSize, SLOT_SIZE);
        } catch (Throwable e) {
            // A failed rebuild disables the atlas entirely, since ensureAtlas then refuses to
            // create one.
            itemAtlas = null;
            atlasFailed = true;
            return false;
        }
        for (AtlasSprite sprite : sprites.values()) {
            sprite.resolved = false; // slots were cleared
        }
        return true;
    }

    /**
     * Only lowers the flags; the tick listener raises rebuildPending again only after a later
     * invalidation sets dirty.
     */
    public void render(GuiGraphicsExtractor graphics) {
        rebuildPending = false;
        dirty = false;
    }

    public void invalidate() {
        // Dropping cached render states forces fresh model updates on the next bake; sprites keep
        // their old coordinates until resolved again.
        renderStates.clear();
        for (AtlasSprite sprite : sprites.values()) {
            sprite.resolved = false;
        }
        dirty = true;
        rebuildPending = false;
    }

    /**
     * Returns the record even while it is unresolved, so callers must check isResolved before
     * using its coordinates; resolution happens later in resolvePending.
     */
    public AtlasSprite getSprite(Object key) {
        var sprite = sprites.get(key);
        if (sprite == null) {
            return null;
        }
        if (!sprite.resolved) {
            pending.add(key);
        }
        return sprite;
    }

    /**
     * Resolves the queued sprites. A sprite that is still unresolved after
     * {@code MAX_FAILED_ATTEMPTS} calls is dropped from the queue.
     */
    public void resolvePending() {
        if (pending.isEmpty() || atlasFailed) return;
        // Iterates over a snapshot because the loop removes keys from the queue.
        Object[] keys = pending.toArray();
        try {
            // A throw from any step ends the whole pass; keys not yet reached keep their place and
            // their counts for the next call.
            for (int i = 0; i < keys.length; i++) {
                AtlasSprite sprite = sprites.get(keys[i]);
                if (sprite != null && !sprite.resolved) {
                    resolve(keys[i], sprite);
                }
                if (sprite != null && sprite.resolved && !loggedBake) {
                    loggedBake = true;
                    LoggerFactory.getLogger("Ventura").info("[Ventura] baked item icon atlas at {}x{} (first icon: {})", textureSize, textureSize, keys[i]);
                }
                // A key with no sprite is dropped at once instead of counting attempts.
                if (sprite == null || sprite.resolved) {
                    pending.remove(keys[i]);
                    failedAttempts.remove(keys[i]);
                } else {
                    final int MAX_FAILED_ATTEMPTS = 3;
                    int attempts = failedAttempts.getOrDefault(keys[i], 0) + 1;
                    failedAttempts.put(keys[i], attempts);
                    // Example: a key left unresolved on three passes gets counts 1, 2 and 3 and
                    // leaves the queue on the third; a later getSprite queues it again with a
                    // fresh count.
                    if (attempts >= MAX_FAILED_ATTEMPTS) {
                        pending.remove(keys[i]);
                        failedAttempts.remove(keys[i]);
                    }
                }
            }
        } catch (Throwable e) {
            // Logged only once
            if (!loggedFailure) {
                loggedFailure = true;
                LoggerFactory.getLogger("Ventura").warn("[Ventura] item icon bake failed", e);
            }
        }
    }

    /**
     * Queues a few sample icons for baking.
     */
    public void requestSampleIcons() {
        // getSprite only queues these; the icons bake on the next resolvePending.
        getSprite(Items.STONE);
        getSprite(Items.DIAMOND_SWORD);
        getSprite(Items.GOLDEN_APPLE);
    }

    /**
     * Diagnostic: reads the atlas texture back and logs which share of each sample icon's
     * 32×32 slot holds visible pixels.
     */
    public void measureSampleIcons() {
        // There is nothing to read until a slot lookup has reported a texture id.
        if (atlasTexture == 0 || textureSize <= 0) return;
        int size = textureSize;
        // Holds the whole level-0 image as RGBA bytes, 64 MiB at the 4096 maximum; the GL calls
        // need a current context.
        ByteBuffer pixels = BufferUtils.createByteBuffer(size * size * 4);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlasTexture);
        GL11.glGetTexImage(
                GL11.GL_TEXTURE_2D, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels
        );
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        Item[] samples = {Items.STONE, Items.DIAMOND_SWORD, Items.GOLDEN_APPLE};
        for (Item item : samples) {
            AtlasSprite sprite = sprites.get(item);
            String label = String.valueOf(item);
            if (sprite == null || !sprite.isResolved()) {
                LoggerFactory.getLogger("Ventura").warn("[Ventura] atlas sample {} has no slot", label);
                continue;
            }
            // Clamping keeps the 32-pixel window inside the image.
            int x0 = Math.max(0, Math.min(size - SLOT_SIZE, Math.round(sprite.getX())));
            // Turns the flipped y back into a row of the read-back image; with size 1024 and y
            // 256, the row is 1024 - 32 - 256 = 736.
            int y0 = Math.max(0, Math.min(size - SLOT_SIZE, size - SLOT_SIZE - Math.round(sprite.getY())));
            int covered = 0;
            for (int dy = 0; dy < SLOT_SIZE; dy++) {
                for (int dx = 0; dx < SLOT_SIZE; dx++) {
                    int index = ((y0 + dy) * size + (x0 + dx)) * 4;
                    // Alpha is the fourth byte of each pixel, and values above 8 count as visible.
                    if ((pixels.get(index + 3) & 0xFF) > 8) covered++;
                }
            }
            // Integer percent; for example, 512 visible pixels out of 1024 give 50.
            int percent = covered * 100 / (SLOT_SIZE * SLOT_SIZE);
            LoggerFactory.getLogger("Ventura").info(
                    "[Ventura] atlas sample {} covers {}% of its {}x{} slot",
                    label, percent, SLOT_SIZE, SLOT_SIZE
            );
        }
    }

    public int getAtlasTexture() {
        // getSprite only queues stone, so the check below still sees zero until resolvePending
        // bakes it.
        if (atlasTexture == 0) getSprite(Items.STONE);
        if (atlasTexture == 0) {
            if (blankTexture == 0) {
                try {
                    // A 1x1 placeholder is created once and returned until the real atlas exists;
                    // zero is returned if creating it throws.
                    blankTexture = TextureUtils.createEmptyTexture(1, 1);
                } catch (Throwable ignored) {
                    return 0;
                }
            }
            return blankTexture;
        }
        return atlasTexture;
    }

    /**
     * true runs a full invalidate; false only lowers the dirty flag and leaves the sprites and
     * rebuildPending untouched.
     */
    public void setDirty(boolean dirty) {
        if (dirty) {
            invalidate();
        } else {
            this.dirty = false;
        }
    }

    /**
     * Width and height are the same because the atlas is square, and both follow growth.
     */
    public int getAtlasWidth() {
        return textureSize;
    }

    public int getAtlasHeight() {
        return textureSize;
    }

    /**
     * Lombok generates a getter for every field, isResolved for the flag; the outer class writes
     * the fields directly.
     */
    @Getter
    public static class AtlasSprite {
        private final Object object;
        /**
         * Slot corners as given by the atlas view; all zero until resolved.
         */
        private float u, v, u1, v1;
        /**
         * Pixel position of the slot, with y measured from the edge opposite to v0.
         */
        private float x, y;
        private boolean resolved;

        public AtlasSprite(Object object) {
            this.object = object;
        }
    }
}
