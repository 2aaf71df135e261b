/*
 * Draws a heads-up panel for the current combat target: a skin-face or fallback avatar, name, held
 * item and armor icons, a health bar and an animated health number. `render` reads the target each
 * frame, sizes the panel from the name, icon and health text widths, and draws everything inside a
 * scale transform centred on the panel. Two event listeners feed shared state that `render` reads:
 * enemy events spawn burst particles and start a red flash, and ticks advance and expire the
 * particles. The last non-null target is kept, so the panel can shrink away while still showing
 * who it was.
 */
package dalrevio.hud;

import dalrevio.EventListener;
import dalrevio.SyriNo;
import dalrevio.event.EnemyEvent;
import dalrevio.event.TickEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.CombatManager;
import dalrevio.service.EventBus;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.AnimatedInt;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;
import dalrevio.util.TextureUtils;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.lwjgl.opengl.GL46;

@HudDescriptor(
        name = "Target Info",
        icon = 'B'
)
public class TargetInfoHud extends HudElement implements GameAccessor {

    /**
     * Shared by every instance as the avatar for targets that are not client players; it is
     * created once when the class initialises.
     */
    private static final int avatarTexture;

    static {
        ResourceService resourceService = ResourceService.getInstance();
        byte[] avatar = resourceService.getResourceBytes("avatar.png");
        avatarTexture = TextureUtils.loadTextureWithMipmaps(avatar);
    }

    private static final SettingGroup generic = new SettingGroup("Generic");
    /**
     * Sets how many particles each matching enemy event spawns; with a value of 0 the spawn loop
     * does not run, but the flash still starts.
     */
    private static final NumberSetting particlesPerAttack = new NumberSetting("Particles per attack", 4, 0, 128, 1, generic);

    public TargetInfoHud() {
        // Registers the instance with the shared event bus so that the EventListener fields
        // declared below can receive enemy and tick events.
        EventBus.getInstance().register(this);
    }

    private AnimatedFloat healthBarAnimation = null;
    private AnimatedInt displayedHealth = null;
    private AnimatedFloat widthAnimation = null;
    /**
     * Holds the last non-null target seen by `render` and is never cleared, so the panel keeps
     * drawing it while its scale animates to 0.
     */
    private LivingEntity target = null;

    @Getter
    @RequiredArgsConstructor
    static class TargetHudParticle {

        /**
         * Copied into each particle's alpha at draw time, scaled by the particle's remaining
         * scale.
         */
        private final Color color;
        private final long startTime = System.currentTimeMillis();
        private Vector2f prevPosition = new Vector2f();
        private Vector2f pos;
        private Vector2f velocity;
        /**
         * Starts at 1 and loses 0.01 per tick, so a particle lives about 100 ticks; it drives both
         * size and alpha.
         */
        private float scale;

        public TargetHudParticle(Vector2f position, Vector2f velocity, Color color) {
            pos = position;
            this.velocity = velocity;
            this.color = color;
            this.scale = 1;
        }

        public float getScale() {
            // The previous tick's scale was 0.01 larger, so this blends the current and previous
            // values in the same argument order as `getPosition`.
            return (float) MathUtils.interpolateTick(scale, scale + 0.01);
        }

        public boolean tickAndCheckExpired() {
            // The copy is taken before `add`, because JOML's `add` and `mul` change `pos` and
            // `velocity` in place.
            prevPosition = new Vector2f(pos);
            pos = pos.add(velocity);
            // Damps speed by 1% per tick; a starting speed of 8 px per tick drops to about 2.9
            // after 100 ticks.
            velocity = velocity.mul(0.99f);
            scale -= 0.01f;

            return scale <= 0;
        }

        public Vector2f getPosition() {
            return new Vector2f((float) MathUtils.interpolateTick(pos.x, prevPosition.x), (float) MathUtils.interpolateTick(pos.y, prevPosition.y));
        }

        public long getAge() {
            return System.currentTimeMillis() - startTime;
        }

    }

    private LinkedList<TargetHudParticle> particles = new LinkedList<>();

    private void drawParticles(Renderer renderer) {
        for (TargetHudParticle particle : particles) {
            // Translating to the particle's centre (+5 on a 10×10 square), scaling, then
            // translating back makes the particle shrink about its own centre rather than its
            // corner.
            renderer.getMatrixStack().push(new Matrix4f().translate(particle.getPosition().x + 5, particle.getPosition().y + 5, 0));
            renderer.getMatrixStack().push(new Matrix4f().scale(particle.getScale(), particle.getScale(), 1f));
            renderer.getMatrixStack().push(new Matrix4f().translate(-(particle.getPosition().x + 5), -(particle.getPosition().y + 5), 0));

            // Alpha uses the raw, non-interpolated scale: 0.5 gives 127. The clamp catches the
            // small negative scale left on the final tick.
            renderer.drawRectangle(RectangleState.builder()
                    .setLevel(Level.BACKGROUND_3)
                    .color(ColorUtils.withAlpha(particle.getColor(), Math.clamp((int) (particle.scale * 255f), 0, 255)))
                    .setBounds(new Bounds(particle.getPosition().x, particle.getPosition().y, 10f, 10f))
                    .smoothed()
                    .setRounding(5)
                    .build());

            // Pops exactly the three matrices pushed above, so the stack depth is the same after
            // each particle.
            for (int i = 0; i < 3; i++) {
                renderer.getMatrixStack().pop();
            }
        }
    }

    private final EventListener<EnemyEvent> attackListener = event -> {
        // Events for any entity other than the tracked target are ignored, as are events while the
        // panel is fully shrunk.
        if (event.getEnemy() != target) return;

        if (getAnimatedScale() == 0) return;

        // 8 + 18 is the centre of the 36×36 avatar square drawn at offset 8, so particles burst
        // from the face.
        Vector2f origin = new Vector2f(getBounds().getX() + 8 + 18, getBounds().getY() + 8 + 18);
        for (int i = 0; i < particlesPerAttack.getValue().intValue(); i++) {

            // Each component falls in [-0.2, 0.2); multiplied by 40 below, this gives a per-tick
            // velocity of up to 8 px in either direction.
            float vx = (float) (random.nextDouble() * 0.4 - 0.2);
            float vy = (float) (random.nextDouble() * 0.4 - 0.2);

            particles.add(new TargetHudParticle(new Vector2f(origin), new Vector2f(vx * 40, vy * 40), ThemeManager.getTheme().getColorForOffset(0)));
        }

        // The rising flash is started in `render`, which clears this flag once the animation
        // reaches 1.
        flashing = true;
    };

    /**
     * Returns the gap between two boxes. Each axis contributes only its separating distance.
     * Example: x spans [0,1] and [3,4] give dx = 2; y and z overlap and give 0, so the result is
     * 2.
     */
    public static double aabbDistance(AABB box1, AABB box2) {
        // raw distance on each axis (0 if they overlap or touch)
        double dx = 0;
        if (box1.maxX < box2.minX) dx = box2.minX - box1.maxX;
        else if (box2.maxX < box1.minX) dx = box1.minX - box2.maxX;

        double dy = 0;
        if (box1.maxY < box2.minY) dy = box2.minY - box1.maxY;
        else if (box2.maxY < box1.minY) dy = box1.minY - box2.maxY;

        double dz = 0;
        if (box1.maxZ < box2.minZ) dz = box2.minZ - box1.maxZ;
        else if (box2.maxZ < box1.minZ) dz = box1.minZ - box2.maxZ;

        // return Euclidean distance
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        // Advances every particle and drops expired ones in the same pass, because
        // `tickAndCheckExpired` both moves the particle and reports whether it has expired.
        particles.removeIf(TargetHudParticle::tickAndCheckExpired);
    };

    /**
     * Rises toward 1 while `flashing` is set and falls back to 0 afterwards; its value sets the
     * red overlay's alpha on the avatar.
     */
    private AnimatedFloat flashAnimation = null; // 0 = off, 1 = fully on
    private boolean flashing = false;

    private static final Random random = new Random();

    @Override
    public Vector2f render(Renderer renderer) {
        super.render(renderer);

        // Particles are drawn before the scale transform is pushed, so they are not shrunk with
        // the panel.
        drawParticles(renderer);

        flashAnimation = AnimatedFloat.update(
                flashAnimation,
                Animation.builder()
                        .setTo(flashing ? 1f : 0f)
                        .setEase(Ease.SINE_OUT)
                        .setDuration(0.25f)
                        .build()
        );

        // Ending the flash relies on the animation landing exactly on 1f; after that the target
        // switches to 0 and the overlay fades out over 0.25 s.
        if (flashing && flashAnimation.getValue() == 1f) {
            flashing = false;
        }

        WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        LivingEntity entity = CombatManager.getInstance().getTarget();

        // In the HUD editor the local player is used as the target, so the panel can be previewed
        // and positioned.
        if (SyriNo.getMc().gui.screen() instanceof HudEditorScreen)
            entity = SyriNo.getMc().player;

        // Setting the scale target to 0 with no entity lets the panel animate out. `target` is not
        // cleared, so drawing continues until the scale reaches 0.
        setScaleTarget(entity == null ? 0f : 1f);

        if (entity != null)
            target = entity;

        if (target == null) return new Vector2f(0, 0);

        boolean holdingItem = false;
        if (target.getMainHandItem().getItem() != Items.AIR)
            holdingItem = true;

        float extraWidth = 0;
        boolean hasArmor = false;

        if (target instanceof AbstractClientPlayer clientPlayer) {
            // Reserves two 14 px slots for players holding an item: one for the item and one for
            // the separator icon. The separator is only drawn when armor is present, but both
            // slots are reserved either way.
            if (holdingItem)
                extraWidth += 14 + 14;

            List<ItemStack> armorStacks = List.of(
                    clientPlayer.getItemBySlot(EquipmentSlot.HEAD),
                    clientPlayer.getItemBySlot(EquipmentSlot.CHEST),
                    clientPlayer.getItemBySlot(EquipmentSlot.LEGS),
                    clientPlayer.getItemBySlot(EquipmentSlot.FEET));

            hasArmor = armorStacks.stream().anyMatch(i -> i.getItem() != Items.AIR);
            // Each worn piece adds 14 px. For example, a held sword plus a helmet and chestplate
            // gives 28 + 28 = 56.
            extraWidth += (float) armorStacks.stream().filter(i -> i.getItem() != Items.AIR).count() * 14;
        }

        float width = FontWidthCache.getWidth(font, target.getName().getString(), 12);

        displayedHealth = AnimatedInt.update(
                displayedHealth,
                Animation.builder()
                        .setTo(Math.round(target.getHealth()))
                        .setEase(Ease.LINEAR)
                        .setDuration(0.25f)
                        .build()
        );

        // The name and the icon row share one line of width, so the wider of the two is used.
        // Example: name 60, icons 56, plus 32, plus a 30 px "20HP" gives 122.
        width = Math.max(width, extraWidth) + 32;

        width += FontWidthCache.getWidth(font, displayedHealth.getValue() + "HP", 12);

        setWidthTarget(width);

        // Adds the 44 px frame, 8 + 4 px gaps and 8 px right padding to the animated content
        // width; a settled width of 122 gives 186.
        float totalWidth = 44 + 8 + 4 + getWidthAnimation() + 8;

        // Scales about the panel centre; 26 is half the 52 px height.
        renderer.getMatrixStack().push(new Matrix4f().translate(getBounds().getX() + totalWidth / 2f, getBounds().getY() + 26, 0));
        renderer.getMatrixStack().push(new Matrix4f().scale(getAnimatedScale(), getAnimatedScale(), 1f));
        renderer.getMatrixStack().push(new Matrix4f().translate(-(getBounds().getX() + totalWidth / 2f), -(getBounds().getY() + 26), 0));

        widgetRenderer.drawBackground(renderer, new Bounds(getBounds().getX(), getBounds().getY(), totalWidth, 52f));
        widgetRenderer.drawFrame(renderer, new Bounds(getBounds().getX() + 4f, getBounds().getY() + 4f, 44f, 44f));

        // Name
        renderer.drawText(TextState.builder()
                .setText(target.getName().getString())
                .setColor(Color.white)
                .setSize(12f)
                .setFont(font)
                .setPosition(new Vector2f(getBounds().getX() + 4f + 44 + 8f, getBounds().getY() + 5f + 4f))
                .build());

        // Avatar

        if (target instanceof AbstractClientPlayer clientPlayer) {
            AbstractTexture texture = gameClient.getTextureManager().getTexture(clientPlayer.getSkin().body().texturePath());
            // Texture dimensions are read from OpenGL once per texture id and cached in the map
            // owned by SessionHud, so later frames skip the GL query.
            Vector2f size = SessionHud.textureSizes.computeIfAbsent(
                    TextureUtils.getTextureId(texture),
                    t -> new Vector2f(
                            GL46.glGetTextureLevelParameteri(t, 0, GL46.GL_TEXTURE_WIDTH),
                            GL46.glGetTextureLevelParameteri(t, 0, GL46.GL_TEXTURE_HEIGHT)
                    )
            );

            float w = size.x;
            float h = size.y;

            // face region of the skin texture
            Vector2f uvStart = new Vector2f(0.125f, 0.875f);
            // For a 64×64 skin the face is pixels 8–16 on both axes: u = 8/64 = 0.125 to 16/64 =
            // 0.25. The v values are 1 − 0.125 and 1 − 0.25, so v counts from the opposite edge.
            Vector2f uvEnd = new Vector2f(0.25f, 0.75f);

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(getBounds().getX() + 8, getBounds().getY() + 8, 36, 36))
                    .setLevel(Level.BACKGROUND_4)
                    .setTexture(TextureUtils.getTextureId(texture))
                    .setRounding(4)
                    .setUvTl(uvStart)
                    .setUvTr(new Vector2f(uvEnd.x, uvStart.y))
                    .setUvBl(new Vector2f(uvStart.x, uvEnd.y))
                    .setUvBr(uvEnd)
                    .build());

            List<ItemStack> armorStacks = List.of(
                    clientPlayer.getItemBySlot(EquipmentSlot.HEAD),
                    clientPlayer.getItemBySlot(EquipmentSlot.CHEST),
                    clientPlayer.getItemBySlot(EquipmentSlot.LEGS),
                    clientPlayer.getItemBySlot(EquipmentSlot.FEET)
            );

            // The icon row starts at the same x as the name (4 + 44 + 8) and sits 14 px below it.
            float armorX = getBounds().getX() + 4f + 44 + 8f;
            if (holdingItem) {
                ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(clientPlayer.getMainHandItem().getItem());
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(armorX, getBounds().getY() + 5f + 4f + 14f, 12f, 12f))
                        .setLevel(Level.GAME_BLOCK_ATLAS)
                        .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                        .color(Color.white)
                        .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                        .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                        .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                        .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                        .build());

                armorX += 14;

                // The dimmed separator icon at alpha 122 is only drawn when there is armor to
                // separate from the held item.
                if (hasArmor) {
                    renderer.drawText(TextState.builder()
                            .setText(String.valueOf('O'))
                            .setFont(FontService.getInstance().getFont(IconFont.class))
                            .setPosition(new Vector2f(armorX, getBounds().getY() + 5f + 4f + 14f))
                            .setColor(new Color(255, 255, 255, 122))
                            .setSize(12f)
                            .build());

                    armorX += 14;
                }
            }

            for (ItemStack armor : armorStacks) {
                // Empty slots are skipped without advancing x, so worn pieces pack left, matching
                // the 14 px per piece counted earlier.
                if (armor.getItem() == Items.AIR) continue;

                ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(armor.getItem());
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(armorX, getBounds().getY() + 5f + 4f + 14f, 12f, 12f))
                        .setLevel(Level.GAME_BLOCK_ATLAS)
                        .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                        .color(Color.white)
                        .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                        .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                        .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                        .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                        .build());

                armorX += 14;
            }
        } else {
            // Non-player targets have no skin to crop, so the bundled avatar texture is drawn
            // full-frame instead.
            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(getBounds().getX() + 8, getBounds().getY() + 8, 36, 36))
                    .setLevel(Level.BACKGROUND_4)
                    .setTexture(avatarTexture)
                    .setRounding(4)
                    .build());
        }

        // Drawn over the avatar square; a full flash of 1 gives alpha 152, and at 0 the overlay is
        // invisible.
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_4)
                .setBounds(new Bounds(getBounds().getX() + 8f, getBounds().getY() + 8f, 36f, 36f))
                .color(ColorUtils.withAlpha(Color.red, (int) Math.clamp(flashAnimation.getValue() * 152f, 0, 255)))
                .setRounding(4f)
                .build());

        // Health Bar
        float maxHealth = Math.max(target.getHealth(), target.getMaxHealth());

        // Targets the content width from this frame, not the animated width. Example: 10 of 20
        // health on a 122 px width gives 61.
        healthBarAnimation = AnimatedFloat.update(
                healthBarAnimation,
                Animation.builder()
                        .setTo(target.getHealth() / maxHealth * width)
                        .setDuration(0.25f)
                        .setEase(Ease.SINE_OUT)
                        .build()
        );

        // Draws the full-width track at alpha 15 under the themed fill.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(getBounds().getX() + 4f + 44 + 8f, getBounds().getY() + 38f, width, 4f))
                .setRounding(2f)
                .color(new Color(255, 255, 255, 15))
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(getBounds().getX() + 4f + 44 + 8f, getBounds().getY() + 38f, healthBarAnimation.getValue(), 4f))
                .setRounding(2f)
                .colorsHorizontal(ThemeManager.getTheme().getColorForOffset(0), ThemeManager.getTheme().getColorForOffset(1000))
                .build());

        TextState.TextStateBuilder healthStateBuilder = TextState.builder();
        healthStateBuilder = healthStateBuilder.setText(displayedHealth.getValue() + "HP").setFont(font);
        // Right-aligns the health text on the animated width, so it slides with the panel as that
        // width changes. The same rounded, animated number is measured here and when sizing.
        healthStateBuilder = healthStateBuilder.setPosition(new Vector2f(getBounds().getX() + 4f + 44 + 8f + getWidthAnimation() - FontWidthCache.getWidth(font, displayedHealth.getValue() + "HP", 12), getBounds().getY() + 5f + 4f));

        renderer.drawText(healthStateBuilder
                .setSize(12f)
                .setColor(ThemeManager.getTheme().getColorForOffset(1000))
                .build());

        // Pops the three transforms pushed before the background, restoring the stack depth the
        // renderer had on entry.
        for (int i = 0; i < 3; i++) {
            renderer.getMatrixStack().pop();
        }

        // Reports the unscaled size, even while the panel is scaled down.
        return new Vector2f(totalWidth, 52f);
    }

}
