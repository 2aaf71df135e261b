package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.render.TextState;
import dalrevio.render.TransformStack;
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
import net.minecraft.core.component.DataComponents;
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
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@ModuleDescriptor(
  name = "Nametags Old",
  category = Category.RENDER,
  subcategory = "OVERLAY",
  inactive = false
)
public class NametagsOldModule extends dalrevio.Module {

  public enum NametagsOldOptimization {
    PERFORMANCE_OVER_QUALITY,
    QUALITY_OVER_PERFORMANCE
  }

  private static final SettingGroup general = new SettingGroup("General");
  private static final SettingGroup appearance = new SettingGroup("Appearance");
  private static final SettingGroup equipment = new SettingGroup("Equipment");
  private static final SettingGroup enchantments = new SettingGroup("Enchantments");

  public static final EntityTypeSetting entities = new EntityTypeSetting("Entities", true, general, EntityTypes.PLAYER);
  private static final EnumSetting<NametagsOldOptimization> optimization = new EnumSetting<>("Optimization", false, general, NametagsOldOptimization.QUALITY_OVER_PERFORMANCE);
  private static final BooleanSetting showHealth = new BooleanSetting("Show Health", true, general);
  private static final BooleanSetting showDistance = new BooleanSetting("Show Distance", true, general);
  private static final BooleanSetting showPing = new BooleanSetting("Show Ping", false, general);

  private static final NumberSetting fontSize = new NumberSetting("Font Size", 8.0, 6.0, 16.0, 1.0, appearance);
  private static final NumberSetting padding = new NumberSetting("Padding", 4.0, 2.0, 10.0, 1.0, appearance);
  private static final NumberSetting rectangleHeight = new NumberSetting("Rectangle Height", 14.0, 12.0, 24.0, 1.0, appearance);
  private static final NumberSetting rectangleRounding = new NumberSetting("Rectangle Rounding", 2.0, 0.0, 8.0, 1.0, appearance);
  private static final ColorSetting backgroundColor = new ColorSetting("Background Color", new Color(0, 0, 0, 152), appearance);
  private static final ColorSetting healthColor = new ColorSetting("Health Color", new Color(9, 129, 74, 255), appearance);
  private static final ColorSetting textColor = new ColorSetting("Text Color", Color.WHITE, appearance);

  private static final BooleanSetting scaleToDistance = new BooleanSetting("Scale to Distance", true, general);
  /**
   * The scaling group is only available while scale to distance is on.
   */
  private static final SettingGroup scaling = new SettingGroup("Scaling", () -> scaleToDistance.getValue());
  private static final NumberSetting scaleDividend = new NumberSetting("Scale Dividend", 50.0, 10.0, 100.0, 5.0, scaling);
  private static final NumberSetting maxScale = new NumberSetting("Max Scale", 1.0, 0.5, 2.0, 0.1, scaling);

  private static final BooleanSetting showEquipment = new BooleanSetting("Show Equipment", true, equipment);
  private static final BooleanSetting showDurability = new BooleanSetting("Show Durability", true, equipment);
  private static final BooleanSetting showStackSize = new BooleanSetting("Show Stack Size", true, equipment);
  private static final NumberSetting itemSize = new NumberSetting("Item Size", 12.0, 12.0, 24.0, 2.0, equipment);
  private static final NumberSetting itemSpacing = new NumberSetting("Item Spacing", 8.0, 4.0, 16.0, 2.0, equipment);

  private static final BooleanSetting showEnchantments = new BooleanSetting("Show Enchantments", true, enchantments);
  private static final NumberSetting enchantmentFontSize = new NumberSetting("Enchantment Font Size", 6.0, 6.0, 12.0, 0.5, enchantments);
  private static final ColorSetting enchantmentBackground = new ColorSetting("Enchantment Background", new Color(0, 0, 0, 152), enchantments);

  private final Font font;

  private final EventListener<Render2dEvent> renderListener = event -> {
    // Without a level, player or camera, nothing is drawn for that frame.
    if (gameClient.level != null && gameClient.player != null) {
      if (gameClient.getEntityRenderDispatcher().camera != null) {
        Renderer worldRenderer = RenderManager.getInstance().getRendererInstance(RendererLayer.WORLD);
        Renderer eventRenderer = event.getRenderer();

        for (Entity entity : gameClient.level.entitiesForRendering()) {
          // Only living entities get a tag, even if a non-living type is selected in the entity
          // setting.
          if (entity instanceof LivingEntity living && shouldRenderNametag(entity)) {
            Vec3 screenPosition = getScreenPosition(living);
            // z > 1 means the point is behind the camera
            if (!(screenPosition.z > 1.0)) {
              float scale = getNametagScale(living);
              NametagContent content = buildNametagContent(living);
              renderNametag(worldRenderer, eventRenderer, screenPosition, scale, content);
            }
          }
        }
      }
    }
  };

  public NametagsOldModule(ModuleDescriptor descriptor) {
    super(descriptor);
    // The font is resolved once here and reused for every measurement and draw.
    this.font = FontService.getInstance().getFont(SuisseMediumFont.class);
  }

  /**
   * Returns true when the module instance is missing, disabled, or the type is not selected in the
   * entity setting.
   */
  public static boolean isIgnoredEntityType(EntityType type) {
    NametagsOldModule module = (NametagsOldModule) getSelfInstance(NametagsOldModule.class);
    return module == null ? true : !module.isEnabled() || !entities.getValues().contains(type);
  }

  /**
   * The local player is skipped only in first person. With a detached camera its own tag is drawn
   * like any other selected type.
   */
  private boolean shouldRenderNametag(Entity entity) {
    return entity == gameClient.player && !gameClient.getEntityRenderDispatcher().camera.isDetached()
      ? false
      : entities.getValues().contains(entity.getType());
  }

  /**
   * Anchors the tag half a block above the top of the entity's bounding box, using the
   * interpolated position so it follows smooth movement between ticks.
   */
  private Vec3 getScreenPosition(LivingEntity entity) {
    return ProjectionUtils.worldToScreen(
      ProjectionUtils.getInterpolatedPosition(entity).add(0.0, entity.getBbHeight() + 0.5F, 0.0)
    );
  }

  private float getNametagScale(LivingEntity entity) {
    if (!scaleToDistance.getValue()) {
      return 1.0F;
    } else {
      float distance = gameClient.player.distanceTo(entity);
      // With a dividend of 50, an entity at 25 blocks gives 2.0, capped to the max scale of 1.0.
      // At 100 blocks it gives 0.5, so tags shrink with distance. At distance 0 the float division
      // yields infinity, and min still returns the max scale.
      float scale = scaleDividend.getValue().floatValue() / distance;
      return Math.min(maxScale.getValue().floatValue(), scale);
    }
  }

  private NametagsOldModule.NametagContent buildNametagContent(LivingEntity entity) {
    String name = entity.getDisplayName().getString();
    // Health is rounded to a whole number, so 19.6 shows as "20HP".
    String health = showHealth.getValue() ? Math.round(entity.getHealth()) + "HP" : "";
    // Rounds to one decimal: 12.345 blocks gives 123 / 10.0 = 12.3, shown as "12.3m".
    String distance = showDistance.getValue() ? (double)(Math.round((double)gameClient.player.distanceTo(entity) * 10.0) / 10.0) + "m" : "";
    // A player with no entry in the connection's player list keeps latency 0, and so does a
    // reported 0. Either way the ping segment is left empty below.
    int latency = 0;
    if (entity instanceof Player player && gameClient.getConnection().getPlayerInfo(player.getUUID()) != null) {
      latency = gameClient.getConnection().getPlayerInfo(player.getUUID()).getLatency();
    }

    // The "ms" suffix is added only when ping display is on and latency is non-zero.
    String ping = showPing.getValue() && latency != 0 ? latency + "ms" : "";
    List<ItemStack> equipment = showEquipment.getValue() ? this.getEntityEquipment(entity) : List.of();
    return new NametagsOldModule.NametagContent(name, health, distance, ping, equipment);
  }

  /**
   * Order is main hand, off hand, head, chest, legs, feet. Empty (air) slots are dropped, so an
   * unequipped entity yields an empty list and no equipment panel.
   */
  private List<ItemStack> getEntityEquipment(LivingEntity entity) {
    return List.of(
      entity.getMainHandItem(),
      entity.getOffhandItem(),
      entity.getItemBySlot(EquipmentSlot.HEAD),
      entity.getItemBySlot(EquipmentSlot.CHEST),
      entity.getItemBySlot(EquipmentSlot.LEGS),
      entity.getItemBySlot(EquipmentSlot.FEET)
    ).stream().filter(stack -> stack.getItem() != Items.AIR).collect(Collectors.toList());
  }

  /**
   * Both renderers get the same scale around the same anchor so their output lines up. Drawing
   * here only goes through worldRenderer.
   */
  private void renderNametag(Renderer worldRenderer, Renderer eventRenderer, Vec3 position, float scale, NametagsOldModule.NametagContent content) {
    this.applyScale(worldRenderer.getMatrixStack(), position, scale);
    this.applyScale(eventRenderer.getMatrixStack(), position, scale);

    // The finally block restores both stacks even when a draw throws, so one failing nametag
    // cannot leave its scale on the next entity or on later renderers.
    try {
      this.renderNametagBox(worldRenderer, position, content);
      if (showEquipment.getValue() && !content.equipment.isEmpty()) {
        this.renderEquipment(worldRenderer, position, content.equipment);
      }
    } finally {
      this.popNametagTransforms(worldRenderer.getMatrixStack());
      this.popNametagTransforms(eventRenderer.getMatrixStack());
    }
  }

  // Scales around the nametag anchor point rather than the screen origin
  private void applyScale(TransformStack stack, Vec3 position, float scale) {
    stack.push(new Matrix4f().translate((float)position.x, (float)position.y, 0.0F));
    stack.push(new Matrix4f().scale(scale, scale, 1.0F));
    stack.push(new Matrix4f().translate(-(float)position.x, -(float)position.y, 0.0F));
  }

  private void popNametagTransforms(TransformStack stack) {
    stack.pop();
    stack.pop();
    stack.pop();
  }

  private void renderNametagBox(Renderer renderer, Vec3 position, NametagsOldModule.NametagContent content) {
    float size = fontSize.getValue().floatValue();
    float padding = this.padding.getValue().floatValue();
    float height = rectangleHeight.getValue().floatValue();
    float width = this.measureNametagWidth(content, size, padding);
    // Rounding is capped at a third of the height: a height of 12 allows at most 4, even if the
    // setting is 8.
    int rounding = (int)Math.min(rectangleRounding.getValue().intValue(), height / 3.0F);
    // Each box is drawn twice with identical bounds, first in white and then as a background
    // rectangle at alpha 72. The two bounds must be changed together.
    renderer.drawRectangle(
      RectangleState.builder()
        .setBounds(new Bounds((float)position.x - width / 2.0F, (float)position.y, width, height))
        .color(Color.white)
        .setRounding(rounding)
        .build()
    );
    renderer.drawRectangle(
      RectangleState.builder()
        .setBounds(new Bounds((float)position.x - width / 2.0F, (float)position.y, width, height))
        .color(ColorUtils.withAlpha(backgroundColor.getValue(), 72))
        .setRounding(rounding)
        .build()
    );
    this.renderNametagText(renderer, position, content, width, size, padding, height);
  }

  /**
   * Must stay in step with renderNametagText. Both add each non-empty segment's width plus one
   * padding. The name segment is always counted, even when empty.
   */
  private float measureNametagWidth(NametagsOldModule.NametagContent content, float size, float padding) {
    float width = padding * 2.0F;
    width += FontWidthCache.getWidth(this.font, content.name, size) + padding;
    if (!content.health.isEmpty()) {
      width += FontWidthCache.getWidth(this.font, content.health, size) + padding;
    }

    if (!content.distance.isEmpty()) {
      width += FontWidthCache.getWidth(this.font, content.distance, size) + padding;
    }

    if (!content.ping.isEmpty()) {
      width += FontWidthCache.getWidth(this.font, content.ping, size) + padding;
    }

    return width;
  }

  private void renderNametagText(Renderer renderer, Vec3 position, NametagsOldModule.NametagContent content, float width, float size, float padding, float height) {
    // The optimization setting picks the draw level for the text. Only PERFORMANCE_OVER_QUALITY
    // selects a different level.
    Level textLevel = optimization.isSelected(NametagsOldModule.NametagsOldOptimization.PERFORMANCE_OVER_QUALITY) ? Level.TEXT_1 : Level.BACKGROUND_1;
    // Vertically centres the text in the box: with height 14 and a font height of 8, the text
    // starts 3 below the box top.
    float baselineY = (float)position.y + height / 2.0F - this.font.getFontHeight(size) / 2.0F;
    float textX = (float)position.x - width / 2.0F + padding;
    renderer.drawText(
      TextState.builder()
        .setPosition(new Vector2f(textX, baselineY))
        .setLevel(textLevel)
        .setSize(size)
        .setFont(this.font)
        .setColor(textColor.getValue())
        .setText(content.name)
        .build()
    );
    textX += FontWidthCache.getWidth(this.font, content.name, size) + padding;
    if (!content.health.isEmpty()) {
      renderer.drawText(
        TextState.builder()
          .setPosition(new Vector2f(textX, baselineY))
          .setLevel(textLevel)
          .setSize(size)
          .setFont(this.font)
          .setColor(healthColor.getValue())
          .setText(content.health)
          .build()
      );
      textX += FontWidthCache.getWidth(this.font, content.health, size) + padding;
    }

    if (!content.distance.isEmpty()) {
      renderer.drawText(
        TextState.builder()
          .setPosition(new Vector2f(textX, baselineY))
          .setLevel(textLevel)
          .setSize(size)
          .setFont(this.font)
          .setColor(textColor.getValue())
          .setText(content.distance)
          .build()
      );
      // The cursor only moves past the distance when a ping follows it, since nothing else is
      // drawn after ping.
      if (!content.ping.isEmpty()) {
        textX += FontWidthCache.getWidth(this.font, content.distance, size) + padding;
      }
    }

    if (!content.ping.isEmpty()) {
      renderer.drawText(
        TextState.builder()
          .setPosition(new Vector2f(textX, baselineY))
          .setLevel(textLevel)
          .setSize(size)
          .setFont(this.font)
          .setColor(textColor.getValue())
          .setText(content.ping)
          .build()
      );
    }
  }

  private void renderEquipment(Renderer renderer, Vec3 position, List<ItemStack> stacks) {
    float itemSizeValue = itemSize.getValue().floatValue();
    float spacing = itemSpacing.getValue().floatValue();
    float padding = this.padding.getValue().floatValue();
    float height = rectangleHeight.getValue().floatValue();
    // There is one spacing between each pair of items, so the last one is removed. Six items at
    // size 12 with spacing 8 give 6 * 20 - 8 = 112, and the background adds 2 * padding. The
    // caller skips empty lists, which would give a negative width.
    float totalWidth = stacks.size() * (itemSizeValue + spacing) - spacing;
    float backgroundWidth = totalWidth + padding * 2.0F;
    float backgroundHeight = itemSizeValue + padding * 2.0F;
    // The equipment panel sits above the anchor, its bottom edge height / 4 above it. A rectangle
    // height of 14 leaves a gap of 3.5.
    renderer.drawRectangle(
      RectangleState.builder()
        .setBounds(
          new Bounds(
            (float)position.x - backgroundWidth / 2.0F, (float)position.y - height / 4.0F - backgroundHeight, backgroundWidth, backgroundHeight
          )
        )
        .color(Color.white)
        .setRounding(rectangleRounding.getValue().intValue())
        .build()
    );
    renderer.drawRectangle(
      RectangleState.builder()
        .setBounds(
          new Bounds(
            (float)position.x - backgroundWidth / 2.0F, (float)position.y - height / 4.0F - backgroundHeight, backgroundWidth, backgroundHeight
          )
        )
        .color(ColorUtils.withAlpha(backgroundColor.getValue(), 72))
        .setRounding(rectangleRounding.getValue().intValue())
        .build()
    );
    // Starts at the left edge of the item row, which is centred on the anchor.
    float itemX = (float)position.x - totalWidth / 2.0F;

    for (ItemStack stack : stacks) {
      // Items are placed one padding above the panel's bottom edge, so they sit inside the panel's
      // padding.
      this.renderItem(renderer, stack, itemX, (float)position.y - height / 4.0F - itemSizeValue - padding, itemSizeValue);
      itemX += itemSizeValue + spacing;
    }
  }

  private void renderItem(Renderer renderer, ItemStack stack, float x, float y, float size) {
    ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(stack.getItem());
    if (sprite != null) {
      renderer.drawRectangle(
        RectangleState.builder()
          .setBounds(new Bounds(x, y, size, size))
          .setLevel(optimization.isSelected(NametagsOldModule.NametagsOldOptimization.PERFORMANCE_OVER_QUALITY) ? Level.GAME_BLOCK_ATLAS : Level.BACKGROUND_1)
          .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
          .color(Color.WHITE)
          .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
          .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
          .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
          .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
          .build()
      );
    }

    // Durability is only shown for stacks with the equippable component and a maximum damage.
    if (showDurability.getValue() && stack.get(DataComponents.EQUIPPABLE) != null && stack.getMaxDamage() > 0) {
      this.renderDurability(renderer, stack, x, y, size);
    }

    // Counts other than 1, including 0, get a label.
    if (showStackSize.getValue() && stack.getCount() != 1) {
      this.renderStackSize(renderer, stack, x, y, size);
    }

    if (showEnchantments.getValue()) {
      this.renderEnchantments(renderer, stack, x, y, size);
    }
  }

  private void renderDurability(Renderer renderer, ItemStack stack, float x, float y, float size) {
    // Durability as a whole percentage: damage 50 of 250 gives round(0.8 * 100) = 80, shown as
    // "80%".
    float durability = Math.round((1.0F - (float)stack.getDamageValue() / stack.getMaxDamage()) * 100.0F);
    String durabilityText = (int)durability + "%";
    float durabilityWidth = FontWidthCache.getWidth(this.font, durabilityText, enchantmentFontSize.getValue().floatValue());
    renderer.drawText(
      TextState.builder()
        .setPosition(new Vector2f(x + size / 2.0F - durabilityWidth / 2.0F, y + size - 4.0F))
        .setFont(this.font)
        .setSize(enchantmentFontSize.getValue().floatValue())
        .setColor(textColor.getValue())
        .setText(durabilityText)
        .build()
    );
  }

  private void renderStackSize(Renderer renderer, ItemStack stack, float x, float y, float size) {
    String stackSizeText = String.valueOf(stack.getCount());
    float stackSizeWidth = FontWidthCache.getWidth(this.font, stackSizeText, enchantmentFontSize.getValue().floatValue());
    // Equippable stacks show their count at a fixed offset near the top-left, leaving the bottom
    // for the durability text. Other stacks get it centred near the bottom.
    if (stack.get(DataComponents.EQUIPPABLE) != null) {
      renderer.drawText(
        TextState.builder()
          .setText(stackSizeText)
          .setPosition(new Vector2f(x + 5.0F, y + 4.0F))
          .setColor(textColor.getValue())
          .setFont(this.font)
          .setSize(enchantmentFontSize.getValue().floatValue())
          .build()
      );
    } else {
      renderer.drawText(
        TextState.builder()
          .setPosition(new Vector2f(x + size / 2.0F - stackSizeWidth / 2.0F, y + size - 6.0F))
          .setFont(this.font)
          .setSize(enchantmentFontSize.getValue().floatValue())
          .setColor(textColor.getValue())
          .setText(stackSizeText)
          .build()
      );
    }
  }

  private void renderEnchantments(Renderer renderer, ItemStack stack, float x, float y, float size) {
    ItemEnchantments enchantmentsList = stack.getEnchantments();
    // Enchantment labels are stacked upward from above the item. At size 12 the first starts 26
    // above the item's bottom, and each next one moves up by font size + 6, which is 12 at size 6.
    float offsetY = -size * 2.0F - 2.0F;

    for (Holder holder : enchantmentsList.keySet()) {
      // Assumes every enchantment holder carries a resource key. A holder without one makes get()
      // throw.
      String shortHandName = getEnchantmentShortHand((ResourceKey) holder.unwrapKey().get());
      int level = enchantmentsList.getLevel(holder);
      String enchantText = shortHandName + " " + level;
      float enchantWidth = FontWidthCache.getWidth(this.font, enchantText, enchantmentFontSize.getValue().floatValue());
      renderer.drawRectangle(
        RectangleState.builder()
          .setBounds(new Bounds(x + size / 2.0F - enchantWidth / 2.0F - 2.0F, y + size + offsetY - 2.0F, enchantWidth + 4.0F, enchantmentFontSize.getValue().floatValue() + 4.0F))
          .color(Color.white)
          .setRounding(2.0F)
          .build()
      );
      renderer.drawRectangle(
        RectangleState.builder()
          .setBounds(new Bounds(x + size / 2.0F - enchantWidth / 2.0F - 2.0F, y + size + offsetY - 2.0F, enchantWidth + 4.0F, enchantmentFontSize.getValue().floatValue() + 4.0F))
          .color(ColorUtils.withAlpha(NametagsOldModule.enchantmentBackground.getValue(), 72))
          .setRounding(2.0F)
          .build()
      );
      renderer.drawText(
        TextState.builder()
          .setPosition(new Vector2f(x + size / 2.0F - enchantWidth / 2.0F, y + size + offsetY))
          .setFont(this.font)
          .setSize(enchantmentFontSize.getValue().floatValue())
          .setColor(textColor.getValue())
          .setText(enchantText)
          .build()
      );
      offsetY -= enchantmentFontSize.getValue().floatValue() + 6.0F;
    }
  }

  /**
   * Maps known enchantment identifiers to short labels. Any other identifier, including modded
   * ones, yields "UNK".
   */
  public static String getEnchantmentShortHand(ResourceKey enchantmentKey) {
    Identifier key = enchantmentKey.identifier();
    if (key.equals(Enchantments.PROTECTION.identifier())) {
      return "PROT";
    } else if (key.equals(Enchantments.FIRE_PROTECTION.identifier())) {
      return "FPR";
    } else if (key.equals(Enchantments.BLAST_PROTECTION.identifier())) {
      return "BPR";
    } else if (key.equals(Enchantments.PROJECTILE_PROTECTION.identifier())) {
      return "PPR";
    } else if (key.equals(Enchantments.FEATHER_FALLING.identifier())) {
      return "FFL";
    } else if (key.equals(Enchantments.RESPIRATION.identifier())) {
      return "RSP";
    } else if (key.equals(Enchantments.AQUA_AFFINITY.identifier())) {
      return "AQA";
    } else if (key.equals(Enchantments.THORNS.identifier())) {
      return "THR";
    } else if (key.equals(Enchantments.DEPTH_STRIDER.identifier())) {
      return "DST";
    } else if (key.equals(Enchantments.FROST_WALKER.identifier())) {
      return "FRW";
    } else if (key.equals(Enchantments.SOUL_SPEED.identifier())) {
      return "SSD";
    } else if (key.equals(Enchantments.SWIFT_SNEAK.identifier())) {
      return "SSN";
    } else if (key.equals(Enchantments.BINDING_CURSE.identifier())) {
      return "CUB";
    } else if (key.equals(Enchantments.VANISHING_CURSE.identifier())) {
      return "CUV";
    } else if (key.equals(Enchantments.SHARPNESS.identifier())) {
      return "SHP";
    } else if (key.equals(Enchantments.SMITE.identifier())) {
      return "SMT";
    } else if (key.equals(Enchantments.BANE_OF_ARTHROPODS.identifier())) {
      return "BOA";
    } else if (key.equals(Enchantments.KNOCKBACK.identifier())) {
      return "KB";
    } else if (key.equals(Enchantments.FIRE_ASPECT.identifier())) {
      return "FIA";
    } else if (key.equals(Enchantments.LOOTING.identifier())) {
      return "LUT";
    } else if (key.equals(Enchantments.SWEEPING_EDGE.identifier())) {
      return "SWP";
    } else if (key.equals(Enchantments.EFFICIENCY.identifier())) {
      return "EFF";
    } else if (key.equals(Enchantments.SILK_TOUCH.identifier())) {
      return "SILK";
    } else if (key.equals(Enchantments.UNBREAKING.identifier())) {
      return "UNB";
    } else if (key.equals(Enchantments.FORTUNE.identifier())) {
      return "FOR";
    } else if (key.equals(Enchantments.MENDING.identifier())) {
      return "MND";
    } else if (key.equals(Enchantments.POWER.identifier())) {
      return "POW";
    } else if (key.equals(Enchantments.PUNCH.identifier())) {
      return "PUN";
    } else if (key.equals(Enchantments.FLAME.identifier())) {
      return "FLM";
    } else if (key.equals(Enchantments.INFINITY.identifier())) {
      return "INF";
    } else if (key.equals(Enchantments.LUCK_OF_THE_SEA.identifier())) {
      return "LCK";
    } else if (key.equals(Enchantments.LURE.identifier())) {
      return "LUR";
    } else if (key.equals(Enchantments.LOYALTY.identifier())) {
      return "LOY";
    } else if (key.equals(Enchantments.IMPALING.identifier())) {
      return "IMP";
    } else if (key.equals(Enchantments.RIPTIDE.identifier())) {
      return "RIP";
    } else if (key.equals(Enchantments.CHANNELING.identifier())) {
      return "CHN";
    } else if (key.equals(Enchantments.MULTISHOT.identifier())) {
      return "MSH";
    } else if (key.equals(Enchantments.QUICK_CHARGE.identifier())) {
      return "QCH";
    } else if (key.equals(Enchantments.PIERCING.identifier())) {
      return "PRC";
    } else if (key.equals(Enchantments.DENSITY.identifier())) {
      return "DEN";
    } else if (key.equals(Enchantments.BREACH.identifier())) {
      return "BRH";
    } else {
      return key.equals(Enchantments.WIND_BURST.identifier()) ? "WNB" : "UNK";
    }
  }

  /**
   * An empty string marks a segment that is turned off or has no value. Measuring and drawing both
   * skip empty segments.
   */
  static class NametagContent {
    final String name;
    final String health;
    final String distance;
    final String ping;
    final List<ItemStack> equipment;

    NametagContent(String name, String health, String distance, String ping, List<ItemStack> equipment) {
      this.name = name;
      this.health = health;
      this.distance = distance;
      this.equipment = equipment;
      this.ping = ping;
    }
  }
}
