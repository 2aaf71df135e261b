/*
 * Draws the player's X, Y and Z coordinates in one HUD row, led by a theme-colored icon and split
 * by separators. Each frame it builds a fresh HudRowBuilder, draws it clipped to the current
 * animated width, then sets the width target to the row's measured width. It returns the drawn
 * width and a fixed height of 36.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Renderer;
import dalrevio.service.ThemeManager;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;

import org.joml.Vector2f;

@HudDescriptor(name = "Coordinates", icon = 'D')
public class CoordinatesHud extends HudElement implements GameAccessor {
  @Override
  public Vector2f render(Renderer renderer) {
    super.render(renderer);
    setScaleTarget(1.0F);
    Vector2f drawPos = new Vector2f(getBounds().getX(), getBounds().getY());
    WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
    Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
    float currentOffset = 0.0F;
    long themeOffset = 0L;
    HudRowBuilder row = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, getAnimatedScale());
    row.addSpacer(8.0F);
    row.addIcon('D', 12, ThemeManager.getTheme().getColorForOffset(themeOffset));
    row.addSpacer(-4.0F);
    // The int cast truncates toward zero, so an X of -3.7 shows as -3, not -4.
    row.addText(font, String.valueOf((int)this.gameClient.player.getX()), Color.WHITE);
    row.addSpacer(-2.0F);
    row
      .addSplitter();
    row.addSpacer(-2.0F);
    row.addText(font, String.valueOf((int)this.gameClient.player.getY()), Color.WHITE);
    row.addSpacer(-2.0F);
    row
      .addSplitter();
    row.addSpacer(-2.0F);
    row.addText(font, String.valueOf((int)this.gameClient.player.getZ()), Color.WHITE);
    row.addSpacer(2.0F);
    // The scissor clips the row to the animated width so content past it stays hidden while the
    // width catches up; it must be popped after drawing.
    renderer.pushScissor(new Bounds(drawPos.x + currentOffset, drawPos.y, getWidthAnimation(), 36.0F));
    float width = row.draw(renderer, new Vector2f(drawPos.x + currentOffset, drawPos.y), getWidthAnimation());
    renderer.popScissor();
    setWidthTarget(row.getWidth());
    return new Vector2f(width, 36.0F);
  }
}
