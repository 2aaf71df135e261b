/*
 * Font loaded from the suisse-medium glyph file and atlas; height is em size times scale, so
 * fallback metrics give scale.
 */
package dalrevio.font;

public class SuisseMediumFont extends Font {
 public SuisseMediumFont() {
   this.load("fonts/suisse-medium.json", "fonts/suisse-medium.png");
 }

  @Override
  public float getFontHeight(float scale) {
    return getMetrics().getEmSize() * scale;
  }
}
