// Stand-in for Minecraft's I18n (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.resources.language;

/** Translation lookup; with no language file loaded, a key stands for itself. */
public final class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        return args.length == 0 ? key : String.format(key, args);
    }
}
