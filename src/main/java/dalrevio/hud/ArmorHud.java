/*
 * Draws a HUD widget that stacks one row for each worn armor slot (head, chest, legs, feet),
 * showing the item icon and its remaining and maximum durability. Each render call first syncs a
 * slot-keyed map of entries with the player's equipment, creating an entry when a slot gains an
 * item and marking it hidden when the slot empties. It then lays the surviving entries out top to
 * bottom. Each entry eases its offset, scale and durability numbers, so rows slide, shrink away
 * and count smoothly. The widest row and the total height are returned as the widget's size.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.gui.ScreenSide;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.AnimatedInt;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.HashMap;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(name = "Armor", icon = 'b')
public class ArmorHud extends HudElement implements GameAccessor {



    /**
     * An entry lives from the first frame its slot holds an item until its shrink finishes, so
     * removed armor can animate out while still in the map.
     */
    private final HashMap<EquipmentSlot, ArmorHudEntry> armorEntries = new HashMap<>();
    @Override
    public Vector2f render(Renderer renderer) {

        super.render(renderer);

        final ScreenSide side = this.getScreenSide();
        final WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);



        final LocalPlayer player = gameClient.player;

        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // With no player the stack is EMPTY, whose item is air, so no entry is created and any
            // existing entry is hidden.
            ItemStack stack = player == null ? ItemStack.EMPTY : player.getItemBySlot(slot);
            if (presenceMode == HudWidgetServicePresenceMode.EDITOR) {
                stack = new ItemStack(Items.NETHERITE_SWORD);
            }

            // Entries are created only for non-air stacks, so an empty slot with no entry is
            // skipped entirely.
            ArmorHudEntry entry = this.armorEntries.getOrDefault(slot, null);

            if (entry == null && stack.getItem() != Items.AIR) {
                entry = this.armorEntries.computeIfAbsent(slot, i -> new ArmorHudEntry(slot));
            }

            if (entry == null) {
                continue;
            }

            // An air stack never replaces the stored copy, so a hidden entry keeps its last item
            // for the icon and numbers while it shrinks.
            if (stack != entry.stack && stack.getItem() != Items.AIR) {
                entry.setStack(stack.copy());
            }

            entry.setHidden(stack.getItem() == Items.AIR);

            // drop the entry once its hide animation has finished
            if (entry.isHidden() && entry.getScaleAnimation().getValue() <= 0.01f) {
                // The scale read here was set by updateAnimations in an earlier frame's layout
                // loop, and a removed entry is skipped by that loop in this frame.
                this.armorEntries.remove(slot);
            }
        }

        // Grows by 42 for every entry still in the map, including ones shrinking out, and becomes
        // the returned height.
        float offsetY = 0.0f;
        float maxWidth = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ArmorHudEntry entry = this.armorEntries.getOrDefault(slot, null);

            if (entry == null) {
                continue;
            }

            // Targeting the current offsetY means that when a row above is removed, the rows below
            // ease upward over 0.25 seconds instead of jumping.
            entry.updateAnimations(offsetY);

            float x = getBounds().getX();
            float y = getBounds().getY() + entry.getOffsetAnimation().getValue();

            // The 61 covers the fixed parts: the 4 inset, 28 frame and 8 gap before the text, the
            // two 2-unit gaps beside the slash, and the slash plus right padding.
            float width = 61f +
                    FontWidthCache.getWidth(font, String.valueOf(entry.getDurabilityAnimation().getValue()), 12)
                    +
                    FontWidthCache.getWidth(font, String.valueOf(entry.getMaxDurabilityAnimation().getValue()), 12);

            maxWidth = Math.max(maxWidth, width);

            if (side == ScreenSide.RIGHT) {
                // On the right side the row's right edge is aligned with the bounds' right edge,
                // so narrower rows indent from the left.
                x += getBounds().getWidth() - width;
            }


            // scale the entry around its center
            renderer.getMatrixStack().push(new Matrix4f().translate(x + width/2, y + 18, 0));
            // The translate, scale, translate sequence keeps the point (x + width/2, y + 18)
            // fixed, and 18 is half the 36-high background, so a scale of 0.5 shrinks the row
            // toward its middle.
            renderer.getMatrixStack().push(new Matrix4f().scale(entry.getScaleAnimation().getValue(), entry.getScaleAnimation().getValue(), 1f));
            renderer.getMatrixStack().push(new Matrix4f().translate(-(x + width/2), -(y + 18), 0));

            // 42 - 6 gives a 36-high background, which leaves a 6-unit gap between rows spaced 42
            // apart.
            widgetRenderer.drawBackground(renderer, new Bounds(x, y, width, 42f - 6f));
            widgetRenderer.drawFrame(renderer, new Bounds(x + 4f, y + 4f, 28f, 28f));

            final ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(entry.stack.getItem());

            // The background and frame are already drawn, but the three pushed matrices must still
            // be popped and the height still counted. Otherwise later rows inherit this row's
            // transform and the layout shifts up.
            if (sprite == null) {
                for (int i = 0; i < 3; i++) {
                    renderer.getMatrixStack().pop();
                }
                offsetY += 42f;
                continue;
            }

            // The frame's center is x + 4 + 14, so subtracting 8 centers the 16x16 icon inside the
            // 28x28 frame.
            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(x + 4f + 14f - 8f, y + 4f + 14f - 8f, 16f, 16f))
                    .setLevel(Level.GAME_BLOCK_ATLAS)
                    .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                    .color(Color.white)
                    .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                    .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                    .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                    .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                    .build());

            // Each text run is vertically centered on y + 18 by subtracting half the font height
            // at size 12.
            float dx = x + 4f + 28f + 8f;

            // draw durability / max durability
            renderer.drawText(TextState.builder()
                    .setText(String.valueOf(entry.getDurabilityAnimation().getValue()))
                    .setPosition(new Vector2f(dx, y + 18f - font.getFontHeight(12f) * 0.5f))
                    .setSize(12f)
                    .setColor(Color.white)
                    .setFont(font)
                    .build());

            // Measured with the same cache and size as the width calculation, so the drawn text
            // ends where the computed row width expects.
            dx += FontWidthCache.getWidth(font, String.valueOf(entry.getDurabilityAnimation().getValue()), 12) + 2f;

            renderer.drawText(TextState.builder()
                    .setText("/")
                    .setPosition(new Vector2f(dx, y + 18f - font.getFontHeight(12f) * 0.5f))
                    .setSize(12f)
                    .setColor(new Color(255, 255, 255, 122))
                    .setFont(font)
                    .build());

            dx += FontWidthCache.getSingleCharWidth(font, '/', 12) + 2f;

            renderer.drawText(TextState.builder()
                    .setText(String.valueOf(entry.getMaxDurabilityAnimation().getValue()))
                    .setPosition(new Vector2f(dx, y + 18f - font.getFontHeight(12f) * 0.5f))
                    .setSize(12f)
                    .setColor(Color.white)
                    .setFont(font)
                    .build());

            // undo the three transforms applied above
            for (int i = 0; i < 3; i++) {
                renderer.getMatrixStack().pop();
            }




            offsetY += 42f;
        }
        // The width is the widest row of this frame, and the height counts rows that are still
        // animating.
        return new Vector2f(maxWidth, offsetY);
    }

    /**
     * Holds one slot's copied stack, hidden flag and animations. The animations stay null until
     * updateAnimations first runs in the layout loop.
     */
    @Getter
    @RequiredArgsConstructor
    static
    class ArmorHudEntry {
        @Setter
        private ItemStack stack;
        private final EquipmentSlot slot;

        @Setter
        private boolean hidden = false;

        private AnimatedFloat offsetAnimation = null;
        private AnimatedFloat scaleAnimation = null;
        private AnimatedInt durabilityAnimation = null;
        private AnimatedInt maxDurabilityAnimation = null;
        private AnimatedFloat alphaAnimation = null;

        /**
         * Each call rebuilds every target from the current stack and hidden flag, passes the
         * previous animation in and stores the returned one.
         */
        public void updateAnimations(float offsetY) {
            this.offsetAnimation = AnimatedFloat.update(this.offsetAnimation, Animation.builder()
                    .setTo(offsetY)
                    .setEase(Ease.SINE_OUT)
                    .setDuration(0.25f)
                    .build());

            this.scaleAnimation = AnimatedFloat.update(this.scaleAnimation, Animation.builder()
                    .setTo(hidden ? 0.0f : 1.0f)
                    .setEase(Ease.SINE_OUT)
                    .setDuration(0.25f)
                    .build());

            // Remaining durability is max damage minus damage taken, for example 363 - 13 = 350.
            // The stack is set before the first call, because a new entry's null stack always
            // differs from a non-air stack.
            this.durabilityAnimation = AnimatedInt.update(this.durabilityAnimation, Animation.builder()
                    .setTo(this.stack.getMaxDamage() - this.stack.getDamageValue())
                    .setEase(Ease.SINE_OUT)
                    .setDuration(0.25f)
                    .build());

            this.maxDurabilityAnimation = AnimatedInt.update(this.maxDurabilityAnimation, Animation.builder()
                    .setTo(this.stack.getMaxDamage())
                    .setEase(Ease.SINE_OUT)
                    .setDuration(0.25f)
                    .build());

            this.alphaAnimation = AnimatedFloat.update(this.alphaAnimation, Animation.builder()
                    .setTo(hidden ? 1.0f : 0.0f)
                    .setEase(Ease.LINEAR)
                    .setDuration(0.25f)
                    .build());
        }
    }
}
