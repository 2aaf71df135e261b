package dalrevio.font;

import dalrevio.SyriNo;
import dalrevio.event.FontMetadata;
import dalrevio.gui.Margins;
import dalrevio.service.ResourceService;
import dalrevio.util.TextureUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents a font with glyph data and textures.
 */
public abstract class Font {

  /**
   * A single glyph with its advance and bounds.
   */
  @Getter
  @Setter
  public class Glyph {

    int character;
    float advance;
    Margins planeBounds;
    Margins atlasBounds;

    public Glyph(int character, float advance, Margins planeBounds, Margins atlasBounds) {
      this.character = character;
      this.advance = advance;
      this.planeBounds = planeBounds;
      this.atlasBounds = atlasBounds;
    }
  }

  /**
   * The texture ID of the atlas.
   */
  @Getter
  private int atlasId;

  /**
   * Glyphs mapped by their index or unicode code point.
   */
  @Getter
  private HashMap<Integer, Glyph> glyphs = new HashMap<>();

  /**
   * Glyphs whose code point lies within the ASCII range, for fast lookup.
   */
  private Glyph[] asciiGlyphs = new Glyph[128];

  /**
   * Global font metrics.
   */
  @Getter
  private Metrics metrics;

  /**
   * Atlas width.
   */
  @Getter
  private float atlasWidth;

  /**
   * Atlas height.
   */
  @Getter
  private float atlasHeight;

  protected static final String FORMAT_CODES = "0123456789abcdefklmnor";
  // Formatting code colors; entries 16-31 are darkened variants of entries 0-15
  protected static final int[][] colorPalette = new int[32][3];

  static {
    for (int i = 0; i < 32; i++) {
      // Bit 3 adds 85 to every channel and bits 2, 1 and 0 add 170 to red, green and blue. For
      // example, 12 (1100) gives 255, 85, 85.
      int brightness = (i >> 3 & 1) * 85;
      int red = (i >> 2 & 1) * 170 + brightness;
      int green = (i >> 1 & 1) * 170 + brightness;
      int blue = (i & 1) * 170 + brightness;

      // Only index 6 gets this boost, giving 255, 170, 0. Index 22 does not match it, so it stays
      // 42, 42, 0.
      if (i == 6) {
        red += 85;
      }

      // Integer division truncates, so 255 becomes 63 and 85 becomes 21.
      if (i >= 16) {
        red /= 4;
        green /= 4;
        blue /= 4;
      }

      colorPalette[i][0] = red;
      colorPalette[i][1] = green;
      colorPalette[i][2] = blue;
    }
  }

  /**
   * Pulls bounds information from a JSON object.
   *
   * @param json that we want to parse
   * @return an unwrapped Margins object containing the desired values
   */
  private Margins getBoundsFromJson(JsonObject json) {
    // All four keys are required. A missing key makes get return null and throws, which load
    // catches.
    float left = json.get("left").getAsFloat();
    float right = json.get("right").getAsFloat();
    float bottom = json.get("bottom").getAsFloat();
    float top = json.get("top").getAsFloat();

    return new Margins(left, right, bottom, top);
  }

  /**
   * Loads glyphs within the class.
   *
   * @param json that we want to load data from
   */
  private void loadGlyph(JsonElement json) {
    JsonObject jsonObject = json.getAsJsonObject();

    // Entries without planeBounds are dropped entirely, so they get no advance either.
    if (jsonObject.has("planeBounds")) {
      int character;
      String index = "index";
      String unicode = "unicode";
      // "index" takes precedence when an entry has both keys.
      if (jsonObject.has(index)) {
        character = jsonObject.get(index).getAsInt();
      } else {
        character = jsonObject.get(unicode).getAsInt();
      }

      String advance = "advance";
      Glyph g = new Glyph(
          character,
          jsonObject.get(advance).getAsFloat(),
          getBoundsFromJson(jsonObject.getAsJsonObject("planeBounds")),
          getBoundsFromJson(jsonObject.getAsJsonObject("atlasBounds"))
      );

      // A duplicate code point replaces the earlier glyph in both the map and the ASCII table.
      glyphs.put(character, g);

      // Negative or non-ASCII values are kept only in the map.
      if (0 <= character && character < asciiGlyphs.length) {
        asciiGlyphs[character] = g;
      }
    }
  }

  /**
   * Common method for loading font metadata and other properties.
   *
   * @param jsonFontFile JSON file containing glyph data for the font
   * @param imageFile    PNG file containing the font atlas
   */
  protected void load(String jsonFontFile, String imageFile) {
    // Any failure, even after some glyphs were added, discards the partial data and installs
    // placeholders, so metrics and the atlas size are never left null or zero.
    try {
      JsonObject jsonObject = SyriNo.GSON.fromJson(
          new String(
              ResourceService.getInstance()
                  .getResourceBytes(jsonFontFile)
          ), JsonObject.class);
      atlasWidth = jsonObject.getAsJsonObject("atlas").get("width").getAsFloat();
      atlasHeight = jsonObject.getAsJsonObject("atlas").get("height").getAsFloat();
      atlasId = TextureUtils.loadTexture(
          ResourceService.getInstance().getResourceBytes(imageFile)
      );

      metrics = SyriNo.GSON.fromJson(jsonObject.get("metrics"), Metrics.class);

      jsonObject.getAsJsonArray("glyphs").asList().forEach(this::loadGlyph);
    } catch (Throwable throwable) {
      glyphs = new HashMap<>();
      asciiGlyphs = new Glyph[128];
      atlasWidth = 1;
      atlasHeight = 1;
      atlasId = 0;
      // ascender 1 minus descender 0 makes width scaling equal the font size.
      metrics = new Metrics(1, 1, 1, 0, 0, 0);
    }
  }

  /**
   * Gets the rendered pixel height of the font for a given scale.
   *
   * @param scale applied to the default point size.
   * @return The height of the font in pixels.
   */
  public abstract float getFontHeight(float scale);

  /**
   * Retrieves the specified glyph from the loaded glyph data.
   *
   * @param character that we want to get
   * @return the glyph or null if non-existent
   */
  public Glyph getGlyph(char character) {
    // char is unsigned, so only the upper bound is needed. Code points above U+FFFF cannot be
    // looked up.
    if (character < asciiGlyphs.length) {
      return asciiGlyphs[character];
    }

    return glyphs.get((int) character);
  }

  /**
   * Represents metadata for a Font object.
   */
  @FontMetadata
  @Getter
  @Setter
  public class Metrics {

    float emSize;
    float lineHeight;
    float ascender;
    float descender;
    float underlineY;
    float underlineThickness;

    public Metrics(float emSize, float lineHeight, float ascender, float descender,
        float underlineY, float underlineThickness) {
      this.emSize = emSize;
      this.lineHeight = lineHeight;
      this.ascender = ascender;
      this.descender = descender;
      this.underlineY = underlineY;
      this.underlineThickness = underlineThickness;
    }
  }
}
