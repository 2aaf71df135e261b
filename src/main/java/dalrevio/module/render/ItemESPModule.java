/*
 * Draws screen-space boxes and labels over dropped item entities. On each 2D render event it walks
 * the level's renderable entities and keeps only item entities. It projects each one to a screen
 * rectangle and clips that rectangle to the window. It then draws an optional dark background, a
 * corner or full border in the theme colour, a name pill above the box, and one pill per
 * enchantment stacked further up. Three static settings control border style, background alpha and
 * border thickness.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.util.ProjectionUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.joml.Vector2f;
import org.joml.Vector4d;

@ModuleDescriptor(name = "Item ESP", category = Category.RENDER, subcategory = "OVERLAY")
public class ItemESPModule extends dalrevio.Module {
    /**
     * Border styles picked by borderType: none, four L-shaped corner brackets, or a full outline.
     */
    enum ItemESPBorderType {NONE, CORNER, FULL}

    private static final SettingGroup generic = new SettingGroup("Generic");

    /**
     * The settings are static, so every instance of the module reads the same values.
     */
    private static final EnumSetting<ItemESPBorderType> borderType = new EnumSetting<>("Border type", false, generic, ItemESPBorderType.CORNER);
    /**
     * Alpha of the black background behind the box; 0 turns the background off entirely.
     */
    private static final NumberSetting backgroundOpacity = new NumberSetting("Background opacity", 61, 0, 255, 1, generic);
    private static final NumberSetting borderThickness = new NumberSetting("Border thickness", 2, 1, 4, 1, generic);

    private final EventListener<Render3dEvent> onRender3d = event -> {};

    /**
     * Works in one pass per frame, and every shape goes to the WORLD renderer layer.
     */
    private final EventListener<Render2dEvent> onRender2d = event -> {
        Renderer renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.WORLD);
        for (Entity entity : gameClient.level.entitiesForRendering()) {

            // While the camera is not detached, the local player itself is skipped.
            if (entity == gameClient.player && !gameClient.getEntityRenderDispatcher().camera.isDetached())
                continue;

            if (!(entity instanceof ItemEntity itemEntity))
                continue;

            ItemStack stack = itemEntity.getItem();

            // Screen box as min x, min y, max x, max y, from which w and h are taken below. A null
            // result means the entity could not be projected, and nothing is drawn for it.
            Vector4d vector4D = ProjectionUtils.getVector4D(entity);
            Color color = ThemeManager.getTheme().getColorForOffset(0L);
            Color backgroundColor = new Color(0, 0, 0, ItemESPModule.backgroundOpacity.getValue().intValue());

            if (vector4D != null) {
                float x = (float) vector4D.x, y = (float) vector4D.y;
                float w = (float) (vector4D.z - vector4D.x), h = (float) (vector4D.w - vector4D.y);

                // The window size is divided by the renderer scale, so the clip limits are in the
                // same units as the projected box.
                float screenWidth = gameClient.getWindow().getScreenWidth() / renderer.getScale();
                float screenHeight = gameClient.getWindow().getScreenHeight() / renderer.getScale();

                // Clip to screen bounds
                if (x < 0) {
                    // Shrink the box by the part that sticks out past the left edge. For example,
                    // x = −10 with w = 30 becomes x = 0 with w = 20, so the right edge stays where
                    // it was.
                    w += x;
                    x = 0;
                }
                if (y < 0) {
                    h += y;
                    y = 0;
                }
                if (x + w > screenWidth) {
                    w = screenWidth - x;
                }
                if (y + h > screenHeight) {
                    h = screenHeight - y;
                }

                // Skip boxes too small to draw
                if (w <= 1 || h <= 1) continue;

                // Corner borders use this value as it is, with arms w / 4 long. Full borders
                // multiply it by max(1, distance / 100), so at 250 blocks a thickness of 2 becomes
                // 5, and within 100 blocks it is unchanged.
                float lineWidth = borderThickness.getValue().floatValue();

                //Background
                if (ItemESPModule.backgroundOpacity.getValue().intValue() > 0) {
                    renderer.drawRectangle(RectangleState
                            .builder()
                            .setBounds(new Bounds(x, y, w, h))
                            .color(backgroundColor)
                            .build()
                    );
                }
                //Border
                if (borderType.getValue() == ItemESPBorderType.CORNER)
                    drawCornerBorder(renderer, x, y, w, h, w / 4f, lineWidth, color);
                else if (borderType.getValue() == ItemESPBorderType.FULL)
                    drawFullBorder(renderer, x, y, w, h, lineWidth * Math.max(1f, (gameClient.player.distanceTo(entity) / 100f)), color);


                String title = stack.getHoverName().getString();
                // Measured at size 8, the same size the text is drawn at, so the pill width fits
                // the text.
                float width = FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), title, 8);

                // Name pill: 14 high with its bottom edge 4 above the box top, and 4 of padding on
                // each side of the text. It is drawn white first, then black at alpha 61 over the
                // same bounds, which tints it grey.
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(x + w * 0.5f - width * 0.5f - 4f, y - 14f - 4f, width + 8f, 14f))
                        .color(Color.white)
                        .setRounding(4)
                        .build()
                );

                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(x + w * 0.5f - width * 0.5f - 4f, y - 14f - 4f, width + 8f, 14f))
                        .color(ColorUtils.withAlpha(Color.black, 61))
                        .setRounding(4)
                        .build()
                );
                // The text starts 15 above the box top, inside the pill that spans from y − 18 to
                // y − 4.
                renderer.drawText(TextState.builder()
                        .setText(title)
                        .setSize(8)
                        .setPosition(new Vector2f(x + w * 0.5f - width * 0.5f, y - 15f))
                        .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                        .setColor(Color.white)
                        .build()
                );

                // From here on, width holds the vertical offset of the next enchantment pill, not
                // a text width. It starts at 16, so the first pill sits one row above the name
                // pill.
                width = 16f;
                ItemEnchantments enchantments = stack.getEnchantments();
                for (Holder<Enchantment> enchantment : enchantments.keySet()) {
                    // Short label from the enchantment's registry key, joined with its level as,
                    // for example, a name followed by " 3".
                    String name = NametagsOldModule.getEnchantmentShortHand(enchantment.unwrapKey().get());
                    int level = enchantments.getLevel(enchantment);
                    String enchantmentString = name + " " + level;

                    float stringWidth = FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), enchantmentString, 8);

                    renderer.drawRectangle(RectangleState.builder()
                            .setBounds(new Bounds(x + w * 0.5f - stringWidth * 0.5f - 4f, y - 14f - 4f - width, stringWidth + 8f, 14f))
                            .color(Color.white)
                            .setRounding(4)
                            .build()
                    );

                    renderer.drawRectangle(RectangleState.builder()
                            .setBounds(new Bounds(x + w * 0.5f - stringWidth * 0.5f - 4f, y - 14f - 4f - width, stringWidth + 8f, 14f))
                            .color(ColorUtils.withAlpha(Color.black, 61))
                            .setRounding(4)
                            .build()
                    );

                    renderer.drawText(TextState.builder()
                            .setText(enchantmentString)
                            .setSize(8)
                            .setPosition(new Vector2f(x + w * 0.5f - stringWidth * 0.5f, y - 15f - width))
                            .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                            .setColor(Color.white)
                            .build()
                    );

                    // Each further enchantment is placed 16 higher, so with three enchantments the
                    // pills sit at offsets 16, 32 and 48.
                    width += 16f;
                }
            }
        }
    };

    private void drawPlaceholder(Renderer renderer) {

    }

    public ItemESPModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    /**
     * Draws eight rectangles, two per corner: a horizontal arm cornerLength × thickness and a
     * vertical arm thickness × cornerLength. Both arms are anchored inside the box, so nothing
     * extends past x, y, x + w or y + h. For w = 40, each arm is 10 long.
     */
    private void drawCornerBorder(Renderer renderer, float x, float y, float w, float h, float cornerLength, float thickness, Color color) {

        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y, cornerLength, thickness))
                .color(color)
                .build()
        );
        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y, thickness, cornerLength))
                .color(color)
                .build()
        );

        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x + w - cornerLength, y, cornerLength, thickness))
                .color(color)
                .build()
        );
        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x + w - thickness, y, thickness, cornerLength))
                .color(color)
                .build()
        );

        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y + h - thickness, cornerLength, thickness))
                .color(color)
                .build()
        );
        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y + h - cornerLength, thickness, cornerLength))
                .color(color)
                .build()
        );


        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x + w - cornerLength, y + h - thickness, cornerLength, thickness))
                .color(color)
                .build()
        );
        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x + w - thickness, y + h - cornerLength, thickness, cornerLength))
                .color(color)
                .build()
        );


    }

    /**
     * Four strips laid inside the box: left and right edges at full height, top and bottom at full
     * width. The strips overlap in the corners.
     */
    private void drawFullBorder(Renderer renderer, float x, float y, float w, float h, float thickness, Color color) {
        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y, thickness, h))
                .color(color)
                .build()
        );

        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x + w - thickness, y, thickness, h))
                .color(color)
                .build()
        );

        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y, w, thickness))
                .color(color)
                .build()
        );
        renderer.drawRectangle(RectangleState
                .builder()
                .setBounds(new Bounds(x, y + h - thickness, w, thickness))
                .color(color)
                .build()
        );
    }
}
