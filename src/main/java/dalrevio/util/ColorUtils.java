/*
 * Converts and blends java.awt colors: hex strings in both directions, two HSV-to-RGB routes (the
 * platform HSB conversion and a hand-written chroma sector formula), RGB to HSV in degrees,
 * channel and alpha interpolation, and brightness scaling. Every method is static and holds no
 * state; clampUnit and clampByte keep channel values in range before a Color is built.
 */
package dalrevio.util;

import java.awt.Color;

import lombok.experimental.UtilityClass;

import org.joml.Vector3f;

@UtilityClass
public final class ColorUtils {

    public static String toHex(Color color) {
        // Alpha is dropped, and each channel becomes two lowercase hex digits, so red 255, green
        // 0, blue 128 gives #ff0080.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Clamps a value between the specified [min, max] range.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) return min;
        return value > max ? max : value;
    }

    /**
     * Returns null on error
     */
    public static Color fromHex(String hex) {
        if (hex == null) return null;

        // Non-hex characters make the parse throw, which returns null below; parsing as long then
        // casting to int keeps the bits of eight-digit values above the int range, such as
        // FF000000.
        try {
            // Remove # prefix if present
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }

            // Validate length
            if (hex.length() != 6 && hex.length() != 8) {
                return null;
            }

            // Parse RGB values
            int rgb = (int) Long.parseLong(hex, 16);

            // Check if we have alpha channel (AARRGGBB)
            if (hex.length() == 8) {
                // Eight digits are read as AARRGGBB with alpha in the top byte, so FF336699 gives
                // an opaque color with red 0x33.
                return new Color(
                        (rgb >> 16) & 0xFF,  // Red
                        (rgb >> 8) & 0xFF,   // Green
                        rgb & 0xFF,          // Blue
                        (rgb >> 24) & 0xFF   // Alpha
                );
            } else {
                // Six digits leave the top byte zero, and this constructor ignores alpha, so the
                // color is opaque.
                return new Color(rgb);
            }

        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Creates a color from HSV values
     * @param hue Hue in degrees (0-360)
     * @param saturation Saturation (0-1)
     * @param brightness Brightness (0-1)
     * @return The corresponding Color
     */
    public static Color fromHsv(float hue, float saturation, float brightness) {
        // Degrees become the 0-1 fraction getHSBColor takes; a negative remainder stays negative,
        // and getHSBColor uses only the fractional part, so -90 acts like 270.
        hue = (hue % 360) / 360f;
        saturation = Math.max(0, Math.min(1, saturation));
        brightness = Math.max(0, Math.min(1, brightness));

        return Color.getHSBColor(hue, saturation, brightness);
    }

    /**
     * Converts Color to HSV values
     * @param color The color to convert
     * @return Vector3f containing [hue, saturation, brightness] where hue is in degrees (0-360)
     */
    public static Vector3f toHsv(Color color) {
        if (color == null) {
            return null;
        }

        // Hue comes back as a 0-1 fraction and is scaled to degrees below; alpha is not carried
        // over.
        float[] hsb = Color.RGBtoHSB(
                color.getRed(),
                color.getGreen(),
                color.getBlue(),
                null
        );

        // Convert hue to degrees
        return new Vector3f(
                hsb[0] * 360f,  // Hue in degrees
                hsb[1],         // Saturation (0-1)
                hsb[2]          // Brightness (0-1)
        );
    }

    public static Color fromHsvNormalized(float hue, float saturation, float value) {
        // Java's % keeps the sign, so negative hues are wrapped: -30 becomes 330.
        hue %= 360f;
        if (hue < 0f) {
            hue += 360f;
        }

        // Chroma is the gap between the largest and smallest channel, h picks one of six 60-degree
        // sectors, and x is the middle channel; for hue 90, s 1, v 1, h is 1.5 and x is 0.5,
        // giving red 0.5, green 1, blue 0.
        float chroma = value * saturation;
        float h = hue / 60f;
        float x = chroma * (1f - Math.abs((h % 2f) - 1f));

        float r1, g1, b1;
        if (h < 1f) {
            r1 = chroma;
            g1 = x;
            b1 = 0f;
        } else if (h < 2f) {
            r1 = x;
            g1 = chroma;
            b1 = 0f;
        } else if (h < 3f) {
            r1 = 0f;
            g1 = chroma;
            b1 = x;
        } else if (h < 4f) {
            r1 = 0f;
            g1 = x;
            b1 = chroma;
        } else if (h < 5f) {
            r1 = x;
            g1 = 0f;
            b1 = chroma;
        } else {
            r1 = chroma;
            g1 = 0f;
            b1 = x;
        }

        // Adding m lifts every channel so the largest equals value; clamping keeps inputs outside
        // 0-1 from making the float Color constructor throw.
        float m = value - chroma;

        float r = clampUnit(r1 + m);
        float g = clampUnit(g1 + m);
        float b = clampUnit(b1 + m);

        return new Color(r, g, b, 1f);
    }

    private static float clampUnit(float v) {
        if (v < 0f) {
            return 0f;
        }
        if (v > 1f) {
            return 1f;
        }
        return v;
    }

    public static float lerp(float a, float b, float t) {
        // t outside 0-1 extrapolates rather than clamping; t 0.25 between 0 and 200 gives 50.
        return a * (1f - t) + b * t;
    }

    private static float srgbToLinear(float c) {
        c /= 255.0f;
        return (c <= 0.04045f) ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    private static float linearToSrgb(float c) {
        c = clampUnit(c);
        return (c <= 0.0031308f) ? c * 12.92f : 1.055f * (float) Math.pow(c, 1.0f / 2.4f) - 0.055f;
    }

    private static int clampByte(float v) {
        // Clamps to 0-255, then truncates, so 254.9 becomes 254.
        return (int) (v < 0 ? 0 : (v > 255 ? 255 : v));
    }

    public static Color lerpColor(Color a, Color b, float t) {
        // Each channel, alpha included, is interpolated, clamped to 0-255 and truncated.
        return new Color(
                (int)Math.clamp(lerp(a.getRed(),   b.getRed(), t),   0f, 255f),
                (int)Math.clamp(lerp(a.getGreen(), b.getGreen(), t), 0f, 255f),
                (int)Math.clamp(lerp(a.getBlue(),  b.getBlue(), t),  0f, 255f),
                (int)Math.clamp(lerp(a.getAlpha(), b.getAlpha(), t), 0f, 255f)
        );
    }

    public static Color lerpAlpha(Color a, float alpha, float t) {
        // Only alpha moves toward the target, given on the 0-255 scale; RGB is kept.
        return new Color(
                (int) a.getRed(),
                (int) a.getGreen(),
                (int) a.getBlue(),
                (int) Math.clamp(lerp(a.getAlpha(), alpha, t), 0f, 255f)
        );
    }

    public static Color withAlpha(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    public static Color multiplyBrightness(Color color, float factor) {
        // Channels are unpacked from packed ARGB and scaled, alpha is left as is, and factor 1.5
        // turns red 200 into 255 and green 100 into 150.
        int argb = color.getRGB();
        int r = clampByte(((argb >> 16) & 0xFF) * factor);
        int g = clampByte(((argb >> 8) & 0xFF) * factor);
        int b = clampByte((argb & 0xFF) * factor);
        int a = (argb >> 24) & 0xFF;

        r = (r & 0xFF) << 16;
        g = (g & 0xFF) << 8;
        b = b & 0xFF;
        a = (a & 0xFF) << 24;

        // The true flag keeps the packed alpha byte instead of forcing full opacity.
        return new Color(r | g | b | a, true);
    }

}
