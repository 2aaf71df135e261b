/*
 * Lists the player's active status effects below a "Potions" header, one animated row per effect
 * with its icon, name, level and remaining time. Each frame render first syncs a map keyed by
 * effect type with the player's current effect instances. It then walks that map in insertion
 * order, updating each entry's offset, scale, alpha and pulse animations before drawing its row.
 * Entries whose effect has gone are hidden, shrink to zero and are then removed, except in the hud
 * editor. With no visible effect in the editor a placeholder row is drawn instead, and outside the
 * editor an empty element scales to zero.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.joml.Vector2f;

@HudDescriptor(name = "Potions", icon = 'L')
public class PotionsHud extends HudElement implements GameAccessor
{
    /**
     * Per-effect state kept across frames, so the animations continue while the effect instance
     * inside it is replaced.
     */
    static class PotionHudEntry
    {
        @Getter
        @Setter
        private MobEffectInstance statusEffect;

        @Getter
        @Setter
        private TextureAtlasSprite sprite;

        @Getter
        @Setter
        private int textureId;

        @Getter
        @Setter
        private AnimatedFloat offsetAnimation = null;

        @Getter
        @Setter
        private AnimatedFloat scaleAnimation = null;

        @Getter
        @Setter
        private AnimatedFloat alphaAnimation = null;

        @Getter
        @Setter
        private AnimatedFloat pulseAnimation = null;

        @Getter
        @Setter
        private boolean hidden = false;

        @Getter
        @Setter
        private boolean expiring = false;

        /**
         * height is the vertical offset below the element's top that this row slides to; render
         * calls this once per frame for each entry it walks.
         */
        public void updateAnimations(float height)
        {
            // A null sprite is resolved to the effect's icon in the GUI atlas (its missing sprite
            // when there is none) and the texture id of that atlas.
            if (sprite == null)
            {
                sprite = gameClient.getAtlasManager().getAtlasOrThrow(AtlasIds.GUI).getSprite(statusEffect.getEffect().unwrapKey()
                    .map(key -> key.identifier().withPrefix("mob_effect/")).orElse(TextureAtlas.MISSING));
                textureId = TextureUtils.getTextureId(Minecraft.getInstance().getTextureManager().getTexture(sprite.atlasLocation()));
            }

            // 100 ticks is five seconds at 20 ticks per second.
            expiring = statusEffect.endsWithin(100);

            this.offsetAnimation = AnimatedFloat.update(
                this.offsetAnimation,
                Animation.<Float>builder()
                    .setTo(height)
                    .setEase(Ease.SINE_OUT)
                    .setDuration(0.25f)
                    .build()
            );

            // Scale and alpha fall to 0 once the effect has ended or is hidden and return to 1
            // otherwise; render also uses the scale to decide when to remove the entry and how
            // much space the row takes.
            this.scaleAnimation = AnimatedFloat.update(
                this.scaleAnimation,
                Animation.<Float>builder()
                    .setTo(statusEffect.endsWithin(0) || hidden ? 0f : 1f)
                    .setEase(Ease.SINE_OUT)
                    .setDuration(0.25f)
                    .build()
            );

            this.alphaAnimation = AnimatedFloat.update(
                this.alphaAnimation,
                Animation.<Float>builder()
                    .setTo(statusEffect.endsWithin(0) || hidden ? 0f : 1f)
                    .setEase(Ease.LINEAR)
                    .setDuration(0.25f)
                    .build()
            );

            if (expiring)
            {
                float from = 0f;
                float to = 1f;
                float duration = 0.5f;

                // Ping-pongs between 0 and 1 every half second: a new pulse heads for 1, a running
                // one keeps its target, and a finished one turns around, towards 1 if it ended
                // below 0.5 and towards 0 otherwise. Starting from the current value keeps the
                // pulse continuous.
                float target = this.pulseAnimation == null ? to : 
                               !this.pulseAnimation.isFinished() ? this.pulseAnimation.getAnimation().getTo() :
                               this.pulseAnimation.getValue() < 0.5f ? to : from;

                this.pulseAnimation = AnimatedFloat.update(
                    this.pulseAnimation,
                    Animation.<Float>builder()
                        .setFrom(this.pulseAnimation != null ? this.pulseAnimation.getValue() : from)
                        .setTo(target)
                        .setEase(Ease.SINE_IN_OUT)
                        .setDuration(duration)
                        .build()
                );
            }
            else
            {
                // Clearing the pulse means the next expiry starts it again from 0.
                this.pulseAnimation = null;
            }
        }
    }

    /**
     * Insertion order fixes the row order, so an effect keeps its place for as long as its entry
     * stays in the map.
     */
    private final LinkedHashMap<MobEffect, PotionHudEntry> activeEffects = new LinkedHashMap<>();

    /**
     * Converts ticks to mm:ss; e.g. 3700 ticks is 185 seconds, giving minutes 3 and seconds 5,
     * "03:05". Zero or negative ticks, and anything of 1024 minutes or more, show the infinity
     * sign instead.
     */
    private String formatDuration(int ticks)
    {
        // Minecraft ticks are 20 per second
        if (ticks <= 0) return "∞";

        int seconds = (ticks / 20) % 60;
        int minutes = ticks / 1200;

        return minutes >= 1024 ? "∞" : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public Vector2f render(Renderer renderer)
    {
        super.render(renderer);

        Vector2f position = new Vector2f(getBounds().getX(), getBounds().getY());

        WidgetRenderer widget = HudWidgetService.getInstance().getWidgetRenderer();
        Font suisse = FontService.getInstance().getFont(SuisseMediumFont.class);

        // The header holds a spacer, the framed 'L' icon, the title and a trailing icon at the
        // 192-pixel row width.
        HudRowBuilder headerRow = new HudRowBuilder(widget, 8, 1f, getAnimatedScale());

        headerRow.addSpacer(4);
        headerRow.addFramedIcon('L', 12);
        headerRow.addText(suisse, "Potions", Color.WHITE);
        headerRow.addTrailingIcon(192, true);

        // start position
        float offset = 44;
        // offset starts at 44, the first slot below the header, and steps 40 per visible row; size
        // is the row width.
        float size = 192;

        // Advanced by 150 per row, so each row takes a different theme color.
        long colorOffset = 0;

        boolean hasEffect = false;

        // Creates an entry for any new effect type; when the instance differs from the stored one,
        // the sprite is cleared so updateAnimations resolves it again.
        for (MobEffectInstance effect : gameClient.player.getActiveEffects())
        {
            PotionHudEntry entry = activeEffects.computeIfAbsent((MobEffect) effect.getEffect().value(), effectType -> new PotionHudEntry());

            if (!effect.equals(entry.statusEffect))
            {
                entry.statusEffect = effect;
                entry.sprite = null;
            }
        }

        // Iterates a copy of the keys because entries may be removed inside the loop.
        for (MobEffect effectType : new ArrayList<>(activeEffects.keySet()))
        {
            PotionHudEntry entry = activeEffects.get(effectType);

            // If effect is not found in active effects, schedule for removal.
            entry.hidden = !gameClient.player.getActiveEffects().contains(entry.statusEffect);

            // Removal waits until the shrink has reached 0, so a vanished effect animates out
            // first; in the editor entries are kept.
            if (entry.hidden && entry.scaleAnimation.getValue() == 0f && presenceMode != HudWidgetServicePresenceMode.EDITOR)
            {
                activeEffects.remove(effectType);
            }

            MobEffectInstance effect = entry.statusEffect;

            // Called before offset advances, so this row slides to the slot currently at offset.
            entry.updateAnimations(offset);

            // Fully shrunk rows draw nothing and take no space.
            if (entry.getScaleAnimation().getValue() == 0f)
                continue;

            hasEffect = true;

            // The row scale is the element's animated scale times the entry's own, so rows grow in
            // and shrink out.
            HudRowBuilder effectRow = new HudRowBuilder(widget, 8, 1f, getAnimatedScale() * entry.scaleAnimation.getValue());

            effectRow.addSpacer(10);
            effectRow.addSprite(entry.textureId, entry.sprite, 16, 16);
            effectRow.addSplitter();
            effectRow.addText(suisse, ((MobEffect) effect.getEffect().value()).getDisplayName().getString(), Color.WHITE);

            // Amplifier 0 is level one and shows no number; otherwise the shown level is amplifier
            // + 1, e.g. amplifier 1 shows 2.
            if (effect.getAmplifier() != 0)
            {
                effectRow.addSpacer(4);
                effectRow.addSmallText(suisse, String.valueOf(effect.getAmplifier() + 1), new Color(255, 255, 255, 122), false);
            }

            effectRow.addTrailingText(
                    size,
                    effect.isInfiniteDuration() ? "∞" : formatDuration(effect.getDuration()),
                    // blends towards translucent white as the entry's alpha animation falls
                    ColorUtils.lerpColor(ThemeManager.getTheme().getColorForOffset(colorOffset), new Color(255, 255, 255, 61),1f - entry.alphaAnimation.getValue()),
                    suisse
            );

            // Rows below 0.1 scale stop reserving space, letting later rows slide up while this
            // one finishes shrinking.
            offset += entry.scaleAnimation.getValue() >= 0.1f ? 40 : 0;
            colorOffset += entry.scaleAnimation.getValue() >= 0.1f ? 150 : 0;

            effectRow.draw(
                renderer,
                new Vector2f(
                    position.x,
                    position.y + entry.offsetAnimation.getValue()
                ),
                getWidthAnimation()
            );

            // A red overlay over the whole row whose alpha follows the pulse from 0 to 60; e.g.
            // pulse 0.5 gives alpha 30.
            if (entry.expiring && entry.pulseAnimation != null)
            {
                renderer.drawRectangle(
                    RectangleState.builder()
                        .setBounds(new Bounds(
                            position.x,
                            position.y + entry.offsetAnimation.getValue(),
                            size,
                            36
                        ))
                        .setRounding(12)
                        .setLevel(Level.BACKGROUND_POPUP_1)
                        .color(new Color(
                            255, 120, 120,
                            (int) (entry.pulseAnimation.getValue() * 60)
                        ))
                        .build()
                );
            }
        }

        // The placeholder is stored in the map under Luck so its animations persist between
        // frames; it shows the render category icon and "Potion" in place of a sprite and timer.
        if (!hasEffect && presenceMode == HudWidgetServicePresenceMode.EDITOR)
        {
            MobEffectInstance effect = new MobEffectInstance(MobEffects.LUCK, Integer.MAX_VALUE);
            PotionHudEntry entry = activeEffects.computeIfAbsent((MobEffect) effect.getEffect().value(), effectType -> new PotionHudEntry());

            entry.statusEffect = effect;

            entry.updateAnimations(offset);

            HudRowBuilder effectRow = new HudRowBuilder(widget, 8, 1f, getAnimatedScale());

            effectRow.addSpacer(10);
            effectRow.addIcon(IconFont.categoryGlyphs.get(Category.RENDER), 12, ThemeManager.getTheme().getColorForOffset(colorOffset));
            effectRow.addSplitter();
            effectRow.addText(suisse, "Potion", Color.WHITE);
            effectRow.addTrailingIcon(size, true);

            offset += 40;
            colorOffset += 150;

            effectRow.draw(
                renderer,
                new Vector2f(
                        position.x,
                        position.y + entry.offsetAnimation.getValue()
                ),
                getWidthAnimation()
            );

            hasEffect = true;
        }

        // The header is drawn last, at the element's top position.
        headerRow.draw(renderer, position, getWidthAnimation());

        // Outside the editor an element with no visible rows shrinks away.
        setScaleTarget(!hasEffect && presenceMode != HudWidgetServicePresenceMode.EDITOR ? 0f : 1f);

        setWidthTarget(headerRow.getWidth());

        // Height is the final offset minus 4; e.g. one visible row gives 44 + 40 - 4 = 80.
        return new Vector2f(
            headerRow.getWidth(),
            offset - 4
        );
    }
}
