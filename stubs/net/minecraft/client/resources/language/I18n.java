// Stand-in for Minecraft's I18n (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

/** Translation lookup; with no language file loaded, a key stands for itself. */
public final class I18n {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private I18n() {
    }

    public static void setTranslations(Map<String, String> translations) {
        TRANSLATIONS.clear();
        TRANSLATIONS.putAll(translations);
    }

    public static String get(String key, Object... args) {
        String format = TRANSLATIONS.getOrDefault(key, key);
        return args.length == 0 ? format : String.format(format, args);
    }

    public static boolean exists(String key) {
        return TRANSLATIONS.containsKey(key);
    }
}
