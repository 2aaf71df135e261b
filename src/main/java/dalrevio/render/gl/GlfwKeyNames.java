package dalrevio.render.gl;

import java.lang.reflect.Field;

import lombok.experimental.UtilityClass;

import org.lwjgl.glfw.GLFW;

/**
 * Utility class to get human-readable names for GLFW key codes
 */
@UtilityClass
public final class GlfwKeyNames {

    /**
     * Capitalizes each underscore-separated word and appends a space after every word, including
     * the last. For example, "LEFT_SHIFT" becomes "Left Shift ".
     */
    private static String getUserFriendlyName(String input) {
        String[] parts = input.split("_");

        StringBuilder result = new StringBuilder();

        for (String part : parts) {
            String c1 = part.substring(0, 1).toUpperCase();
            String c2 = part.substring(1).toLowerCase();

            result.append(c1 + c2);

            result.append(" ");
        }

        return result.toString();
    }

    /**
     * Gets the human-readable name for a GLFW key code
     *
     * @param keyCode GLFW key code
     * @return Human-readable key name, each word followed by a space
     */
    public static final String getKeyName(int keyCode) {
        // Key code 0 yields an empty name without the reflective scan.
        if (keyCode == 0) {
            return "";
        }

        try {
            // Scans GLFW's public fields on every call, and the first matching constant wins.
            for (Field field : GLFW.class.getFields()) {
                if (field.getName().startsWith("GLFW_KEY_")) {
                    if (field.getInt(null) == keyCode) {
                        // 9 is the length of the "GLFW_KEY_" prefix being removed.
                        return getUserFriendlyName(field.getName().substring(9));
                    }
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }
}
