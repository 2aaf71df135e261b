package dalrevio.font;

import dalrevio.module.utility.NameProtectModule;

import java.util.LinkedHashMap;

/**
 * Cache for string widths with generated hash values for specific keys.
 */
public class FontWidthCache {

  /**
   * Static and never evicted, so it grows with every distinct text, size and font combination.
   */
  private static LinkedHashMap<Long, Float> widths = new LinkedHashMap<Long, Float>();
  /**
   * 64-bit FNV-1a offset basis and prime. The multiplications overflow and wrap modulo 2^64, which
   * the hash relies on.
   */
  public static Long hashOffsetBasis = -3750763034362895579L;
  public static Long hashPrime = 1099511628211L;

  /**
   * Calculates a hash from a key.
   *
   * @param text the text to measure
   * @param size the font size
   * @param font the font, may be null
   * @return The computed hash.
   */
  public static long hashWidthKey(String text, float size, Font font) {
    int sizeBits = Float.floatToIntBits(size);
    long hashValue = hashOffsetBasis;
    for (int i = 0; i < text.length(); i++) {
      char character = text.charAt(i);
      // Mixes whole UTF-16 chars rather than bytes.
      hashValue = hashValue ^ (long) character;
      hashValue *= hashPrime;
    }
    // Uses the raw float bits, so 12.0 and 12.5 differ, and so do 0.0 and -0.0.
    hashValue = hashValue ^ (long) sizeBits;
    hashValue *= hashPrime;
    int fontHash;
    if (font == null) {
      fontHash = 0;
    } else {
      fontHash = font.hashCode();
    }
    hashValue = hashValue ^ (long) fontHash;
    hashValue *= hashPrime;
    return hashValue;
  }

  /**
   * Retrieves or calculates the pixel width from a single character and font size.
   *
   * @param font      the font to measure with
   * @param character the character to measure
   * @param fontSize  the font size
   * @return the width in pixels
   */
  public static float getSingleCharWidth(Font font, char character, float fontSize) {
    long key = hashWidthKey(String.valueOf(character), fontSize, font);
    if (widths.containsKey(key)) {
      return widths.get(key);
    }
    Font.Metrics metrics = font.getMetrics();
    // Scale is fontSize / (ascender - descender). For example, ascender 0.9, descender -0.3 and
    // size 12 give 10, so an advance of 0.5 is 5 px. Equal ascender and descender yield infinity.
    float scalingFactor = 1 / (metrics.getAscender() - metrics.getDescender()) * fontSize;

    // A space is a quarter of the scale, 2.5 px in the example above. Spaces and missing glyphs
    // return before being cached.
    if (character == ' ') {
      return 0.25F * scalingFactor;
    }

    Font.Glyph glyph = font.getGlyphs().get((int) character);

    if (glyph == null) {
      return 0;
    }

    float value = glyph.getAdvance() * scalingFactor;
    widths.put(key, value);
    return value;
  }

  /**
   * Retrieves or calculates the pixel width from a text string and font size.
   *
   * @param font     the font to measure with
   * @param text     the text to measure
   * @param fontSize the font size
   * @return the width in pixels
   */
  public static float getWidth(Font font, String text, float fontSize) {
    // Applied before hashing, so the cache key and the width both reflect the replaced text.
    text = NameProtectModule.protectString(text);

    long key = hashWidthKey(text, fontSize, font);
    if (widths.containsKey(key)) {
      return widths.get(key);
    }

    Font.Metrics metrics = font.getMetrics();

    float width = 0;
    // Empty text yields width 0, which is still cached.
    for (char character : text.toCharArray()) {
      float scalingFactor = 1 / (metrics.getAscender() - metrics.getDescender()) * fontSize;

      if (character == ' ') {
        width += 0.25F * scalingFactor;
        continue;
      }

      Font.Glyph glyph = font.getGlyphs().get((int) character);

      // Characters with no glyph add nothing to the width.
      if (glyph == null) {
        continue;
      }

      width += glyph.getAdvance() * scalingFactor;
    }

    widths.put(key, width);
    return width;
  }
}
