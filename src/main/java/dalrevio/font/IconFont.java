/*
 * Icon font whose glyphs come from their own JSON description and atlas image, with named
 * character constants and a fixed mapping from module categories to icon characters. The constants
 * are ASCII codes, so their glyphs are served from the base class's ASCII lookup array.
 */
package dalrevio.font;

import eu.syrino.api.module.data.Category;

import java.util.LinkedHashMap;

/**
 * Class which stores rendering information specific to the icon font.
 */
public class IconFont extends Font {
  /**
   * Letter codes: ICON_A is 65, which is 'A', up to ICON_p at 112, which is 'p'.
   */
  public static final char ICON_A = 65;
   public static final char ICON_B = 66;
   public static final char ICON_C = 67;
   public static final char ICON_D = 68;
   public static final char ICON_E = 69;
   public static final char ICON_F = 70;
   public static final char ICON_G = 71;
   public static final char ICON_H = 72;
   public static final char ICON_I = 73;
   public static final char ICON_J = 74;
   public static final char ICON_K = 75;
   public static final char ICON_L = 76;
   public static final char ICON_M = 77;
   public static final char ICON_N = 78;
   public static final char ICON_O = 79;
   public static final char ICON_P = 80;
   public static final char ICON_Q = 81;
   public static final char ICON_R = 82;
   public static final char ICON_S = 83;
   public static final char ICON_T = 84;
   public static final char ICON_U = 85;
   public static final char ICON_V = 86;
   public static final char ICON_W = 87;
   public static final char ICON_X = 88;
   public static final char ICON_Y = 89;
   public static final char ICON_Z = 90;
   public static final char ICON_a = 97;
   public static final char ICON_b = 98;
   public static final char ICON_c = 99;
   public static final char ICON_d = 100;
   public static final char ICON_e = 101;
   public static final char ICON_f = 102;
   public static final char ICON_g = 103;
   public static final char ICON_h = 104;
   public static final char ICON_i = 105;
   public static final char ICON_j = 106;
   public static final char ICON_k = 107;
   public static final char ICON_l = 108;
   public static final char ICON_m = 109;
   public static final char ICON_n = 110;
   public static final char ICON_o = 111;
   public static final char ICON_p = 112;
   /**
    * A LinkedHashMap keeps the categories in insertion order when iterated.
    */
   public static final LinkedHashMap<Category, Character> categoryGlyphs;

   static {
      categoryGlyphs = new LinkedHashMap<Category, Character>();
      categoryGlyphs.put(Category.COMBAT, ICON_B);
      // MODERN_COMBAT and MARKET both map to 'x', and some entries use character literals with no
      // named constant.
      categoryGlyphs.put(Category.MODERN_COMBAT, 'x');
      categoryGlyphs.put(Category.MOVEMENT, ICON_C);
      categoryGlyphs.put(Category.UTILITY, ICON_F);
      categoryGlyphs.put(Category.RENDER, ICON_E);
      categoryGlyphs.put(Category.CONFIGS, 'r');
      categoryGlyphs.put(Category.THEMES, '~');
      categoryGlyphs.put(Category.MARKET, 'x');
      categoryGlyphs.put(Category.USER_INTERFACE, ICON_J);
   }

   public IconFont() {
      // If either resource fails, Font.load leaves no glyphs and metrics of 1, 1, 1, 0, 0, 0.
      this.load("fonts/icons.json", "fonts/icons.png");
   }

  @Override
  public float getFontHeight(float scale) {
    Metrics metrics = getMetrics();
    // Line height plus underline offset, times scale; line height 1.2, offset -0.1 and scale 10
    // give 11.
    return (metrics.getLineHeight() + metrics.getUnderlineY()) * scale;
  }
}
