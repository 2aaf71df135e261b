package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.ItemNameUtils;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import lombok.Generated;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(name = "Cooldowns", icon = 'Z')
public class CooldownsHud extends HudElement implements GameAccessor {
  private final LinkedHashMap<ItemStack, CooldownHudEntry> entries = new LinkedHashMap<>();
  
  private String formatCooldown(int cooldownTicks) {
    if (cooldownTicks <= 0)
      return "∞" ; 
    int total = cooldownTicks;
    int sec = total / 20 % 60;
    int minutes = total / 1200;
    return (minutes >= 1024) ? "∞" : String.format("%02d:%02d", new Object[] { Integer.valueOf(minutes), Integer.valueOf(sec) });
  }
  
  @Override
  public Vector2f render(Renderer renderer) {
    super.render(renderer);
    Vector2f drawPos = new Vector2f(getBounds().getX(), getBounds().getY());
    WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
    Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
    HudRowBuilder row = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, getAnimatedScale());
    row.addSpacer(4.0F);
    row.addFramedIcon('Z', 12);
    row.addText(font, "Cooldowns", Color.WHITE);
    row.addTrailingIcon(192.0F, true);
    float currentOffset = 44.0F;
    long themeOffset = 0L;
    boolean anyVisible = false;
    for (ItemStack stack : this.gameClient.player.getInventory().getNonEquipmentItems()) {
      CooldownHudEntry entry = this.entries.computeIfAbsent(stack, k -> {
            CooldownHudEntry newEntry = new CooldownHudEntry();
            newEntry.startItem = stack.getItem();
            return newEntry;
          });
      entry.stack = stack;
      entry
        .cooldown = this.gameClient.player
        .getCooldowns()
        .getCooldownPercent(stack, 
          this.gameClient
          .getDeltaTracker()
          .getGameTimeDeltaPartialTick(false));
    } 
    ArrayList<String> addedEntryNames = new ArrayList<>();
    for (ItemStack stack : new ArrayList<>(this.entries.keySet())) {
      CooldownHudEntry entry = this.entries.get(stack);
      entry.updateAnimations(currentOffset);
      // only the first entry per item name is shown
      entry
        .hidden |= addedEntryNames
        .contains(stack
          .getHoverName().getString());
      if (entry.hidden && entry.scaleAnimation.getValue() == 0.0F)
        this.entries.remove(stack); 
      addedEntryNames.add(stack
          .getHoverName().getString());
      ItemStack itemStack = entry.stack;
      if (entry.getScaleAnimation().getValue() != 0.0F) {
        anyVisible = true;
        float x = drawPos.x;
        float y = drawPos.y + 
          entry.offsetAnimation.getValue();
        renderer.getMatrixStack().push(new Matrix4f()
            .translate(x + 96.0F, y + 18.0F, 0.0F));
        renderer.getMatrixStack().push(new Matrix4f()
            .scale(
              entry.getScaleAnimation().getValue(), entry
              .getScaleAnimation().getValue(), 1.0F));
        renderer.getMatrixStack().push(new Matrix4f()
            .translate(-(x + 96.0F), -(y + 18.0F), 0.0F));
        widgetRenderer.drawBackground(renderer, new Bounds(drawPos.x, drawPos.y + entry.offsetAnimation
              
              .getValue(), 192.0F, 36.0F));
        ItemAtlas.AtlasSprite itemSprite = ItemAtlas.INSTANCE.getSprite(itemStack.getItem());
        if (itemSprite != null) {
          renderer.drawRectangle(RectangleState.builder()
              .setBounds(new Bounds(x + 10.0F, y + 18.0F - 8.0F, 16.0F, 16.0F))
              .setLevel(Level.GAME_BLOCK_ATLAS)
              .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
              .color(Color.white)
              .setUvTl(new Vector2f(itemSprite.getU(), itemSprite.getV()))
              .setUvTr(new Vector2f(itemSprite.getU1(), itemSprite
                  .getV()))
              .setUvBl(new Vector2f(itemSprite.getU(), itemSprite
                  .getV1()))
              .setUvBr(new Vector2f(itemSprite.getU1(), itemSprite
                  .getV1()))
              .build());
          widgetRenderer.drawSplitter(renderer, new Vector2f(x + 26.0F + 8.0F, y + 18.0F - 2.0F));
          renderer.drawText(TextState.builder()
              .setPosition(new Vector2f(x + 26.0F + 8.0F + 12.0F, y + 18.0F - font
                  .getFontHeight(12.0F) / 2.0F))
              .setFont(font)
              .setColor(Color.white)
              .setText(stack
                .getHoverName().getString())
              .setSize(12.0F)
              
              .build());
          renderer.drawRectangle(RectangleState.builder()
              .setBounds(new Bounds(x + 192.0F - 32.0F - 8.0F, y + 18.0F - 4.0F, 32.0F, 8.0F))
              .setRounding(2.0F)
              .colorsHorizontal(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(0L), 21), 
                
                ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(1000L), 21))
              
              .build());
          renderer.drawRectangle(RectangleState.builder()
              .setBounds(new Bounds(x + 192.0F - 32.0F - 8.0F, y + 18.0F - 4.0F, 
                  entry.getValueAnimation().getValue() * 32.0F, 8.0F))
              .setRounding(2.0F)
              .colorsHorizontal(ThemeManager.getTheme().getColorForOffset(0L), ThemeManager.getTheme().getColorForOffset(1000L))
              .build());
          currentOffset += (entry.scaleAnimation.getValue() >= 0.1F) ? 40.0F : 0.0F;
          themeOffset += (entry.scaleAnimation.getValue() >= 0.1F) ? 150L : 0L;
        } 
        for (int i = 0; i < 3; i++)
          renderer.getMatrixStack().pop(); 
      } 
    } 
    if (this.presenceMode == HudWidgetServicePresenceMode.EDITOR && !anyVisible) {
      float x = drawPos.x;
      float y = drawPos.y + 36.0F + 8.0F;
      renderer.getMatrixStack().push(new Matrix4f()
          .translate(x + 96.0F, y + 18.0F, 0.0F));
      renderer.getMatrixStack().push(new Matrix4f()
          .scale(getAnimatedScale(), getAnimatedScale(), 1.0F));
      renderer.getMatrixStack().push(new Matrix4f()
          .translate(-(x + 96.0F), -(y + 18.0F), 0.0F));
      ItemAtlas.AtlasSprite itemSprite = ItemAtlas.INSTANCE.getSprite(Items.CHORUS_FRUIT);
      widgetRenderer.drawBackground(renderer, new Bounds(drawPos.x, drawPos.y + 36.0F + 8.0F, 192.0F, 36.0F));
      renderer.drawRectangle(RectangleState.builder()
          .setBounds(new Bounds(x + 10.0F, y + 18.0F - 8.0F, 16.0F, 16.0F))
          .setLevel(Level.GAME_BLOCK_ATLAS)
          .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
          .color(Color.white)
          .setUvTl(new Vector2f(itemSprite.getU(), itemSprite.getV()))
          .setUvTr(new Vector2f(itemSprite.getU1(), itemSprite.getV()))
          .setUvBl(new Vector2f(itemSprite.getU(), itemSprite.getV1()))
          .setUvBr(new Vector2f(itemSprite.getU1(), itemSprite.getV1()))
          .build());
      widgetRenderer.drawSplitter(renderer, new Vector2f(x + 26.0F + 8.0F, y + 18.0F - 2.0F));
      renderer.drawText(TextState.builder()
          .setPosition(new Vector2f(x + 26.0F + 8.0F + 12.0F, y + 18.0F - font
              .getFontHeight(12.0F) / 2.0F))
          .setFont(font)
          .setColor(Color.white)
          .setText(ItemNameUtils.displayName(Items.CHORUS_FRUIT))
          .setSize(12.0F)
          .build());
      renderer.drawRectangle(RectangleState.builder()
          .setBounds(new Bounds(x + 192.0F - 32.0F - 8.0F, y + 18.0F - 4.0F, 32.0F, 8.0F))
          .setRounding(2.0F)
          .colorsHorizontal(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(0L), 21), 
            
            ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(1000L), 21))
          
          .build());
      renderer.drawRectangle(RectangleState.builder()
          .setBounds(new Bounds(x + 192.0F - 32.0F - 8.0F, y + 18.0F - 4.0F, 16.0F, 8.0F))
          .setRounding(2.0F)
          .colorsHorizontal(ThemeManager.getTheme().getColorForOffset(0L), ThemeManager.getTheme().getColorForOffset(1000L))
          .build());
      for (int i = 0; i < 3; i++)
        renderer.getMatrixStack().pop(); 
    } 
    row.draw(renderer, drawPos, getWidthAnimation());
    setScaleTarget((anyVisible || this.presenceMode == HudWidgetServicePresenceMode.EDITOR) ? 1.0F : 0.0F);
    setWidthTarget(row.getWidth());
    return new Vector2f(row.getWidth(), currentOffset - 4.0F + ((this.presenceMode == HudWidgetServicePresenceMode.EDITOR && !anyVisible) ? 40.0F : 0.0F));
  }
  
  static class CooldownHudEntry {
    private ItemStack stack;
    
    private Item startItem;
    
    private float cooldown = 0.0F;
    
    private AnimatedFloat offsetAnimation = null;
    
    private AnimatedFloat scaleAnimation = null;
    
    private AnimatedFloat alphaAnimation = null;
    
    private AnimatedFloat valueAnimation = null;
    
    private boolean hidden = false, flagged = false;
    
    public void updateAnimations(float yOffset) {
      this.cooldown = GameAccessor.gameClient.player.getCooldowns().getCooldownPercent(this.stack, GameAccessor.gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false));
      this.hidden |= ((this.cooldown <= 0.0F || this.startItem != this.stack.getItem()));
      this
        .offsetAnimation = AnimatedFloat.update(this.offsetAnimation, Animation.builder().setTo(yOffset).setEase(Ease.SINE_OUT).setDuration(0.25F).build());
      this
        .scaleAnimation = AnimatedFloat.update(this.scaleAnimation, Animation.builder().setTo(this.hidden ? 0.0F : 1.0F).setEase(Ease.SINE_OUT).setDuration(0.25F)
          
          .build());
      this
        .alphaAnimation = AnimatedFloat.update(this.alphaAnimation, Animation.builder().setTo(this.hidden ? 0.0F : 1.0F).setEase(Ease.LINEAR).setDuration(0.25F).build());
      this
        .valueAnimation = AnimatedFloat.update(this.valueAnimation, Animation.builder().setTo(this.cooldown).setEase(Ease.LINEAR).setDuration(0.15F).build());
    }
    
    @Generated
    public ItemStack getStack() {
      return this.stack;
    }
    
    @Generated
    public Item getStartItem() {
      return this.startItem;
    }
    
    @Generated
    public float getCooldown() {
      return this.cooldown;
    }
    
    @Generated
    public AnimatedFloat getOffsetAnimation() {
      return this.offsetAnimation;
    }
    
    @Generated
    public AnimatedFloat getScaleAnimation() {
      return this.scaleAnimation;
    }
    
    @Generated
    public AnimatedFloat getAlphaAnimation() {
      return this.alphaAnimation;
    }
    
    @Generated
    public AnimatedFloat getValueAnimation() {
      return this.valueAnimation;
    }
    
    @Generated
    public boolean isHidden() {
      return this.hidden;
    }
    
    @Generated
    public boolean isFlagged() {
      return this.flagged;
    }
    
    @Generated
    public void setStack(ItemStack stack) {
      this.stack = stack;
    }
    
    @Generated
    public void setStartItem(Item startItem) {
      this.startItem = startItem;
    }
    
    @Generated
    public void setCooldown(float cooldown) {
      this.cooldown = cooldown;
    }
    
    @Generated
    public void setOffsetAnimation(AnimatedFloat offsetAnimation) {
      this.offsetAnimation = offsetAnimation;
    }
    
    @Generated
    public void setScaleAnimation(AnimatedFloat scaleAnimation) {
      this.scaleAnimation = scaleAnimation;
    }
    
    @Generated
    public void setAlphaAnimation(AnimatedFloat alphaAnimation) {
      this.alphaAnimation = alphaAnimation;
    }
    
    @Generated
    public void setValueAnimation(AnimatedFloat valueAnimation) {
      this.valueAnimation = valueAnimation;
    }
    
    @Generated
    public void setHidden(boolean hidden) {
      this.hidden = hidden;
    }
    
    @Generated
    public void setFlagged(boolean flagged) {
      this.flagged = flagged;
    }
    
    @Generated
    public CooldownHudEntry() {}
  }
}
