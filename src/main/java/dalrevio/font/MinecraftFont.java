/*
 * Font loaded from the minecraft glyph file and atlas; its height is em size times scale.
 */
package dalrevio.font;

public class MinecraftFont extends Font {

 public MinecraftFont() {
   this.load("fonts/minecraft.json", "fonts/minecraft.png");
 }

  @Override
  public float getFontHeight(float scale) {
    return getMetrics().getEmSize() * scale;
  }
}
