/*
 * Draws a 2D nametag over each selected living entity. The tag shows the entity's name, its
 * rounded health, its ping when known, and optionally its worn and held items with durability and
 * enchantment labels. On each Render2dEvent the listener interpolates the entity's position and
 * projects a point two blocks above its feet to the screen. It then measures the text widths first
 * so the tag can be centred, and draws the background, outline and text inside a pivot-scaled
 * matrix push. Scale comes from getScaleFactor, the entity filter from shouldRender, and the item
 * row from getEntityEquipment and getArmorEnchantShortHandV2.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.MinecraftFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.render.TextState;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.util.ProjectionUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;
import org.joml.Vector4d;

@ModuleDescriptor(
        name = "Nametags",
        category = Category.RENDER,
        subcategory = "OVERLAY"
)
public class NametagsModule extends Module {
    /**
     * Entity types that get a tag; both shouldRender and isEntityTypeIgnored test membership in
     * this set.
     */
    public static final EntityTypeSetting entities = new EntityTypeSetting("Entities", true, EntityTypes.PLAYER);
    public static final EnumSetting<NametagsFont> font = new EnumSetting<>("Font", false, NametagsFont.MINECRAFT);
    /**
     * Chooses the render Level used for the tag text and the item sprites in the listener.
     */
    private static final EnumSetting<NametagsOptimization> optimization = new EnumSetting<>("Optimization", false, NametagsOptimization.QUALITY_OVER_PERFORMANCE);
    private static final BooleanSetting equipment = new BooleanSetting("Equipment", true);
    public static final NumberSetting textSize = new NumberSetting("Text Size", 10, 1, 20, 1);
    private static final ColorSetting healthColor = new ColorSetting("Health Color", Color.green);
    private static final ColorSetting outlineColor = new ColorSetting("Outline Color", Color.black);
    private static final ColorSetting friendOutlineColor = new ColorSetting("Friend Outline Color", Color.green);
    private static final BooleanSetting scaleToDistance = new BooleanSetting("Scale to Distance", true);
    /**
     * The group's supplier reads scaleToDistance, so scaleDividend and maxScale are tied to that
     * toggle.
     */
    private static final SettingGroup scaling = new SettingGroup("Scaling", scaleToDistance::getValue);
    private static final NumberSetting scaleDividend = new NumberSetting("Scale Dividend", 50, 10, 100, 5, scaling);
    private static final NumberSetting maxScale = new NumberSetting("Max Scale", 1, 0.5, 2, 0.1, scaling);
    /**
     * Runs once per 2D render event and draws every tag for the frame with the WORLD-layer
     * renderer.
     */
    private final EventListener<Render2dEvent> renderListener = event -> {
        if (gameClient.level == null || gameClient.player == null) return;

        // Skip if camera is null
        if (gameClient.getEntityRenderDispatcher().camera == null) return;

        // PERFORMANCE_OVER_QUALITY puts text on TEXT_1, and any other choice uses BACKGROUND_1.
        Level textLevel =  optimization.isSelected(NametagsOptimization.PERFORMANCE_OVER_QUALITY) ? Level.TEXT_1 : Level.BACKGROUND_1;
        if(optimization.isSelected(NametagsOldModule.NametagsOldOptimization.PERFORMANCE_OVER_QUALITY)){

        }
        Renderer renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.WORLD);

        FontService fontService = FontService.getInstance();
        Class<? extends Font> fontClass;

        // Maps the font setting to a Font class, so the same Font instance measures and draws
        // every string this frame.
        switch (font.getValue()){
            case MINECRAFT:
                fontClass = MinecraftFont.class;
                break;
            case CLIENT:
                fontClass = SuisseMediumFont.class;
                break;
            default:
                throw new MatchException(null, null);
        }

        Font textFont = fontService.getFont(fontClass);

        // Iterate through all visible living entities
        for (Entity entity : gameClient.level.entitiesForRendering()) {
            // The pattern binds living for health, equipment and scale, and shouldRender applies
            // the camera and type filters.
            if (!(entity instanceof LivingEntity living && shouldRender(entity))) continue;

            // Get interpolated entity position
            double x = entity.xo + (entity.getX() - entity.xo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            double y = entity.yo + (entity.getY() - entity.yo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            double z = entity.zo + (entity.getZ() - entity.zo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);

            // Project 3D world position to 2D screen position
            Vec3 screenPos = new Vec3(x, y + 2.0, z);
            Vector4d box = null;
            // worldToScreen returns a Vec3 whose z is tested next. Only z strictly between 0 and 1
            // counts as drawable.
            screenPos = ProjectionUtils.worldToScreen(screenPos);

            // Skip if behind camera or outside view
            if (screenPos.z > 0.0 && screenPos.z < 1.0) {
                // When z fails the test, box stays null and the whole tag, equipment included, is
                // skipped for this entity.
                box = new Vector4d(screenPos.x, screenPos.y, screenPos.x, 0);

                // Expand bounding box
                box.x = Math.min(screenPos.x, box.x);
                box.y = Math.min(screenPos.y, box.y);
                box.z = Math.max(screenPos.x, box.z);
            }

            float textSizeValue = textSize.getValue().floatValue();
            if(box != null) {
                // box.x and box.z both hold the projected x, so the later centring places the text
                // around that x. minY is the tag's top edge.
                float minX = (float) box.x;
                float minY = (float) box.y;
                float maxX = (float) box.z;
                float boxWidth = maxX - minX;

                float scale = getScaleFactor(living);

                // The total content width is built up first, before anything is drawn, because x0
                // must be known before the background rectangle is placed.
                float width = 0;
                String healthText = String.valueOf(Math.round(living.getHealth()));

                // Name
                width += FontWidthCache.getWidth(textFont, entity.getDisplayName().getString(), textSizeValue);
                width += 4; // gap

                // Health
                width += FontWidthCache.getWidth(textFont, healthText, textSizeValue);

                // Ping stays 0 for non-players or when the connection has no entry for the UUID,
                // and 0 hides the ping segment in both the width pass and the draw pass.
                int ping = 0;
                if (entity instanceof Player && gameClient.getConnection().getPlayerInfo(entity.getUUID()) != null) {
                    ping = gameClient.getConnection().getPlayerInfo(entity.getUUID()).getLatency();
                }
                // Ping (optional)
                if (ping != 0) {
                    width += 4; // gap
                    int pingCopy = ping;
                    width += FontWidthCache.getWidth(textFont, pingCopy + "ms", textSizeValue);
                }
                // Centres only the text content. For example, a 60-wide content at screen x 400
                // starts at 370.
                float x0 = minX + boxWidth / 2 - width / 2;

                // Adds 4 pixels of padding on each side after centring. The background spans x0 to
                // x0+width, and the text later starts at x0+4.
                width += 8;

                // One pixel of padding above and below the font height. The later text y of minY +
                // height/2 - fontHeight/2 therefore equals minY + 1.
                float height = textFont.getFontHeight(textSizeValue) + 1 + 1;

                // The pivot is the centre of the background, so scaling shrinks or grows the tag
                // around its own middle.
                float pivotX = x0 + width * 0.5f;
                float pivotY = minY + height * 0.5f;

                // Translate, scale, then translate back, which scales about the pivot. These three
                // pushes are matched by the three pops after the text.
                renderer.getMatrixStack().push(new org.joml.Matrix4f().translate(pivotX, pivotY, 0f));
                renderer.getMatrixStack().push(new org.joml.Matrix4f().scale(scale, scale, 1f));
                renderer.getMatrixStack().push(new org.joml.Matrix4f().translate(-pivotX, -pivotY, 0f));

                // Draw background rectangle
                renderer.drawRectangle(
                        RectangleState.builder()
                                .setBounds(new Bounds(x0, minY, width, height))
                                .color(ColorUtils.withAlpha(Color.BLACK, 128))
                                .setRounding(2f)
                                .build()
                );

                // Same bounds as the background, drawn as a 1.5-pixel outline. Friends are matched
                // by the plain name string, not the display name.
                renderer.drawRectangle(
                        RectangleState.builder()
                                .setBounds(new Bounds(x0, minY, width, height))
                                .color(ColorUtils.withAlpha(CombatManager.getInstance().getFriends().contains(entity.getName().getString()) ? friendOutlineColor.getValue() : outlineColor.getValue(), 120))
                                .setRounding(2f)
                                .outline(1.5f)
                                .build()
                );

                x0 += 4; // for padding

                renderer.drawText(
                        TextState.builder()
                                .setFont(textFont)
                                .setText(entity.getDisplayName().getString())
                                .setColor(Color.white)
                                .setPosition(new Vector2f(
                                        x0,
                                        minY + height * 0.5f - textFont.getFontHeight(textSizeValue) * 0.5f
                                ))
                                .setSize(textSizeValue)
                                .setLevel(textLevel)
                                .build()
                );

                // Advance X
                x0 += FontWidthCache.getWidth(textFont, entity.getDisplayName().getString(), textSizeValue);
                x0 += 4; // gap

                // Health
                renderer.drawText(
                        TextState.builder()
                                .setFont(textFont)
                                .setText(healthText)
                                .setColor(healthColor.getValue())
                                .setPosition(new Vector2f(
                                        x0,
                                        minY + height * 0.5f - textFont.getFontHeight(textSizeValue) * 0.5f
                                ))
                                .setSize(textSizeValue)
                                .setLevel(textLevel)
                                .build()
                );

                // Ping (optional)
                if (ping != 0) {
                    // The health width is only added here, because nothing follows the health text
                    // when ping is hidden.
                    x0 += FontWidthCache.getWidth(textFont, healthText, textSizeValue);
                    x0 += 4; // gap

                    int pingCopy = ping;

                    renderer.drawText(
                            TextState.builder().setFont(textFont)
                                    .setText(pingCopy + "ms")
                                    .setColor(Color.white)
                                    .setPosition(
                                            new Vector2f(
                                                    x0,
                                                    minY + height * 0.5f - textFont.getFontHeight(textSizeValue) * 0.5f
                                            )
                                    )
                                    .setSize(textSizeValue)
                                    .setLevel(textLevel)
                                    .build()
                    );
                }

                // Pops the three pivot-scale matrices before the equipment row, which pushes its
                // own pivot.
                renderer.getMatrixStack().pop();
                renderer.getMatrixStack().pop();
                renderer.getMatrixStack().pop();

                // The equipment row reuses pivotX, height and scale from the tag above, so it must
                // run after they are computed.
                if (equipment.getValue()) {
                    List<ItemStack> equipmentList = getEntityEquipment(living);
                    float itemSize = 16f;
                    float itemPadding = 6f;

                    // The row's top sits 6 pixels above a tag-height gap over the tag.
                    float startY = minY - height - itemPadding;
                    // Each slot is counted as 18.5 pixels (16 icon plus 2.5 gap), matching the
                    // step at the end of the loop. For example, 4 items give 74, so the row starts
                    // 37 left of pivotX.
                    float startX = pivotX - (equipmentList.size() * (itemSize + 2.5f)) / 2f;

                    float finalPivotX = pivotX;
                    // The pivot here is the bottom of the tag, so the row and its labels scale
                    // relative to that edge.
                    float finalPivotY = minY + height;
                    renderer.getMatrixStack().push(new org.joml.Matrix4f().translate(finalPivotX, finalPivotY, 0f));
                    renderer.getMatrixStack().push(new org.joml.Matrix4f().scale(scale, scale, 1f));
                    renderer.getMatrixStack().push(new org.joml.Matrix4f().translate(-finalPivotX, -finalPivotY, 0f));

                    for (ItemStack stack : equipmentList) {
                        ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(stack.getItem());
                        if (sprite != null) {
                            // Maps the sprite's U/V rectangle from the shared item atlas onto a
                            // 16x16 quad, one UV per corner.
                            renderer.drawRectangle(
                                    RectangleState.builder()
                                            .setBounds(new Bounds(
                                                    startX,
                                                    startY,
                                                    itemSize,
                                                    itemSize
                                            ))
                                            .setLevel(optimization.isSelected(NametagsOptimization.PERFORMANCE_OVER_QUALITY) ? Level.GAME_BLOCK_ATLAS : Level.BACKGROUND_1)
                                            .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                                            .color(Color.WHITE)
                                            .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))        // TL
                                            .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))      // TR
                                            .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))     // BL
                                            .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))   // BR
                                            .build()
                            );

                            ItemEnchantments enchantments = stack.getEnchantments();
                            // Enchantment labels start 20 pixels above the icon's top and are
                            // stacked upward.
                            float currentY = startY - 12f - 2f - 6f;

                            float damage = stack.getDamageValue();
                            float maxDamage = stack.getMaxDamage();
                            // For a 100-durability item with 25 damage, remaining is 0.75 and the
                            // label reads "75%". For an item with max damage 0, 0/0 gives NaN,
                            // Math.round yields 0, and the "0%" label is suppressed.
                            float remaining = 1 - damage / maxDamage;
                            float percent = Math.round(remaining * 100);
                            String add = Math.round(percent) + "%";

                            // Hides the label for undamaged and fully worn items, so only partial
                            // durability is shown.
                            if(!add.equals("100%") && !add.equals("0%")) {
                                renderer.drawText(
                                        TextState.builder()
                                                .setText(add)
                                                .setPosition(new Vector2f(startX + 8 - FontWidthCache.getWidth(textFont, add, 8) / 2, currentY + 12))
                                                .setColor(Color.white)
                                                .setFont(textFont)
                                                .setSize(8)
                                                .build()
                                );
                            }

                            for (Holder<Enchantment> enchantment : enchantments.keySet()) {
                                // Builds a label such as "SH5" for Sharpness V from the shorthand
                                // plus the level.
                                String shortName = getArmorEnchantShortHandV2(enchantment.unwrapKey().get());
                                int level = enchantments.getLevel(enchantment);

                                String label = shortName + level;

                                // Measured at size 10, the same size used to draw it, so the label
                                // is centred on the icon.
                                float labelWidth = FontWidthCache.getWidth(textFont, label, 10);

                                renderer.drawText(
                                        TextState.builder()
                                                .setText(label)
                                                .setPosition(new Vector2f(
                                                        startX + 8 - labelWidth / 2,
                                                        currentY
                                                ))
                                                .setColor(Color.white)
                                                .setFont(textFont)
                                                .setSize(10)
                                                .build()
                                );

                                // Each further enchantment is drawn 9 pixels higher, which gives a
                                // column growing upward above the icon.
                                currentY -= 9;
                            }
                        }
                        // Advances even when the sprite is null, so an item without a sprite
                        // leaves an empty slot and the row stays aligned with the centring in
                        // startX.
                        startX += 18.5f;
                    }
                    renderer.getMatrixStack().pop();
                    renderer.getMatrixStack().pop();
                    renderer.getMatrixStack().pop();
                }
            }
        }
    };

    public NametagsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
    /**
     * Returns 1 when distance scaling is off. Otherwise it returns dividend divided by distance,
     * capped at maxScale. For example, 50 at 100 blocks gives 0.5, while 50 at 25 blocks gives 2
     * and is capped to 1 with the defaults. At distance 0 the division yields infinity, so the cap
     * applies.
     */
    private float getScaleFactor(LivingEntity entity) {
        if (!scaleToDistance.getValue()) {
            return 1f;
        }
        float distance = gameClient.player.distanceTo(entity);
        float scale = scaleDividend.getValue().floatValue() / distance;
        return Math.min(maxScale.getValue().floatValue(), scale);
    }

    /**
     * Returns true, meaning ignored, when the module instance cannot be found, when it is
     * disabled, or when the type is not in the Entities setting.
     */
    public static boolean isEntityTypeIgnored(EntityType type) {
        NametagsModule nametags = (NametagsModule) getSelfInstance(NametagsModule.class);
        if (nametags == null) return true;
        return !nametags.isEnabled() || !NametagsModule.entities.getValues().contains(type);
    }

    /**
     * Projects a point half a block above the entity's bounding-box top, using ProjectionUtils'
     * interpolation.
     */
    private Vec3 getScreenPosition(LivingEntity entity) {
        return ProjectionUtils.worldToScreen(ProjectionUtils.getInterpolatedPosition(entity).add(0, entity.getBbHeight() + 0.5f, 0));
    }

    /**
     * Excludes the local player unless the camera is detached, as in third person, and then
     * requires the entity type to be selected.
     */
    private boolean shouldRender(Entity entity) {
        return !(entity == gameClient.player && !gameClient.getEntityRenderDispatcher().camera.isDetached()) && entities.getValues().contains(entity.getType());
    }

    /**
     * The order is main hand, head, chest, legs, feet, then off hand. Empty air stacks are
     * dropped, so the list has between 0 and 6 entries.
     */
    private List<ItemStack> getEntityEquipment(LivingEntity entity) {
        return List.of(
                entity.getMainHandItem(),
                entity.getItemBySlot(EquipmentSlot.HEAD),
                entity.getItemBySlot(EquipmentSlot.CHEST),
                entity.getItemBySlot(EquipmentSlot.LEGS),
                entity.getItemBySlot(EquipmentSlot.FEET),
                entity.getOffhandItem()
        ).stream().filter(stack -> stack.getItem() != Items.AIR).collect(Collectors.toList());
    }

    /**
     * Compares the key's identifier against each vanilla enchantment in turn and returns the first
     * match's shorthand, or "??" when nothing matches.
     */
    public static String getArmorEnchantShortHandV2(ResourceKey<Enchantment> key){
        Identifier moduleKey = key.identifier();

        if(moduleKey.equals(Enchantments.PROTECTION.identifier())){
            return "P";
        }
        if(moduleKey.equals(Enchantments.FIRE_PROTECTION.identifier())) return "FP";
        if(moduleKey.equals(Enchantments.BLAST_PROTECTION.identifier())) return "BP";
        if(moduleKey.equals(Enchantments.PROJECTILE_PROTECTION.identifier())) return "PP";

        if(moduleKey.equals(Enchantments.FEATHER_FALLING.identifier())){
            return "F";
        }
        if(moduleKey.equals(Enchantments.DEPTH_STRIDER.identifier())) return "D";
        if(moduleKey.equals(Enchantments.FROST_WALKER.identifier())) return "FW";
        if(moduleKey.equals(Enchantments.SOUL_SPEED.identifier())) return "SS";

        if(moduleKey.equals(Enchantments.RESPIRATION.identifier())){
            return "R";
        }
        if(moduleKey.equals(Enchantments.AQUA_AFFINITY.identifier())) return "A";

        if(moduleKey.equals(Enchantments.THORNS.identifier())){
            return "T";
        }
        if(moduleKey.equals(Enchantments.SWIFT_SNEAK.identifier())) return "SN";

        if(moduleKey.equals(Enchantments.BINDING_CURSE.identifier())){
            return "B";
        }
        if(moduleKey.equals(Enchantments.VANISHING_CURSE.identifier())) return "V";

        if(moduleKey.equals(Enchantments.EFFICIENCY.identifier())){
            return "E";
        }
        if(moduleKey.equals(Enchantments.UNBREAKING.identifier())) return "U";
        if(moduleKey.equals(Enchantments.MENDING.identifier())) return "M";

        if(moduleKey.equals(Enchantments.SILK_TOUCH.identifier())){
            return "S";
        }
        if(moduleKey.equals(Enchantments.FORTUNE.identifier())) return "F";

        if(moduleKey.equals(Enchantments.SHARPNESS.identifier())){
            return "SH";
        }
        if(moduleKey.equals(Enchantments.SMITE.identifier())) return "SM";
        if(moduleKey.equals(Enchantments.BANE_OF_ARTHROPODS.identifier())) return "BA";
        if(moduleKey.equals(Enchantments.KNOCKBACK.identifier())) return "K";
        if(moduleKey.equals(Enchantments.FIRE_ASPECT.identifier())) return "FA";
        if(moduleKey.equals(Enchantments.LOOTING.identifier())) return "L";
        if(moduleKey.equals(Enchantments.SWEEPING_EDGE.identifier())) return "SW";

        if(moduleKey.equals(Enchantments.POWER.identifier())){
            return "P";
        }
        if(moduleKey.equals(Enchantments.PUNCH.identifier())) return "PU";
        if(moduleKey.equals(Enchantments.FLAME.identifier())) return "F";
        if(moduleKey.equals(Enchantments.INFINITY.identifier())) return "I";

        if(moduleKey.equals(Enchantments.MULTISHOT.identifier())){
            return "MS";
        }
        if(moduleKey.equals(Enchantments.QUICK_CHARGE.identifier())) return "QC";
        if(moduleKey.equals(Enchantments.PIERCING.identifier())) return "PI";

        if(moduleKey.equals(Enchantments.LUCK_OF_THE_SEA.identifier())){
            return "LS";
        }
        if(moduleKey.equals(Enchantments.LURE.identifier())) return "LU";

        if(moduleKey.equals(Enchantments.LOYALTY.identifier())){
            return "LY";
        }
        if(moduleKey.equals(Enchantments.IMPALING.identifier())) return "IM";
        if(moduleKey.equals(Enchantments.RIPTIDE.identifier())) return "R";
        if(moduleKey.equals(Enchantments.CHANNELING.identifier())) return "C";

        if(moduleKey.equals(Enchantments.DENSITY.identifier())){
            return "D";
        }
        if(moduleKey.equals(Enchantments.BREACH.identifier())) return "B";
        if(moduleKey.equals(Enchantments.WIND_BURST.identifier())) return "W";

        if(moduleKey.equals(Enchantments.BINDING_CURSE.identifier())){
            return "B";
        }
        if(moduleKey.equals(Enchantments.VANISHING_CURSE.identifier())) return "V";

        return "??";
    }

    /**
     * Selects MinecraftFont or SuisseMediumFont in the listener's switch.
     */
    enum NametagsFont{
        CLIENT, //SUISSE
        MINECRAFT
    }

    /**
     * Used in the listener to choose the render Level for the tag text and the item sprites.
     */
    public enum NametagsOptimization{
        PERFORMANCE_OVER_QUALITY,
        QUALITY_OVER_PERFORMANCE
    }
}
