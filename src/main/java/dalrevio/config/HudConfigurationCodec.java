/*
 * Saves and restores the HUD widget layout as a JSON file in the config directory. When saving,
 * buildWidgetLayout walks the live widgets of the HudWidgetService singleton and records each
 * one's class, type name, top-left position, scale and per-class settings; saveLocal turns that
 * into text and writes it through saveLocalRaw. When loading, loadLocal reads and parses the file
 * and hands it to restoreWidgets. restoreWidgets clears the current widgets first and then
 * recreates one widget per entry, so a successful load replaces the layout rather than merging
 * into it. Both directions also read and write values through the SettingsManager singleton.
 */
package dalrevio.config;

import dalrevio.SyriNo;
import dalrevio.hud.HudDescriptor;
import dalrevio.hud.HudElement;
import dalrevio.hud.HudWidgetService;
import dalrevio.service.SettingsManager;
import dalrevio.setting.Setting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.galmerix.Loader;
import eu.galmerix.VenturaEntrypoint;

import java.lang.invoke.MethodHandle;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

import org.joml.Vector2f;

public class HudConfigurationCodec {
    private static int[] decodedConstants;
    public static final MethodHandle[] handles = new MethodHandle[9];

    public static void processList(LinkedList linkedList) {
    }

    /**
     * Returns before touching anything when the service or the input is null, so a null layout
     * leaves the current widgets in place. Every later failure is handled per entry: a non-object
     * entry, an unresolvable class or a failed creation skips only that entry, and the rest are
     * still restored.
     */
    public static void restoreWidgets(JsonObject jsonObject) {
        HudWidgetService hudWidgetService = HudWidgetService.getInstance();
        if (hudWidgetService == null || jsonObject == null) {
            return;
        }
        // Clearing happens before the "widgets" check, so an object with no "widgets" array, or
        // one that is not an array, leaves the HUD empty.
        hudWidgetService.clearWidgets();
        if (!jsonObject.has("widgets") || !jsonObject.get("widgets").isJsonArray()) {
            return;
        }
        // Fetched once for all entries. If it is null, scale is still applied, but the settings
        // step at the end of each entry is skipped.
        SettingsManager settingsManager = SettingsManager.getInstance();
        Iterator iterator = jsonObject.getAsJsonArray("widgets").iterator();
        while (iterator.hasNext()) {
            JsonElement jsonElement = (JsonElement)iterator.next();
            if (jsonElement == null) continue;
            if (!jsonElement.isJsonObject()) continue;
            JsonObject jsonObject2 = jsonElement.getAsJsonObject();
            // Tries the "class" name first and falls back to the "type" name. An entry that
            // neither resolves is ignored.
            Class<?> clazz = HudConfigurationCodec.resolveWidgetClass(hudWidgetService, jsonObject2);
            if (clazz == null) continue;
            // A missing or non-object position puts the widget at (4, 4). A position object that
            // lacks an axis gets 0 for that axis, so {"x": 10} gives (10, 0).
            Vector2f vector2f = jsonObject2.has("position") && jsonObject2.get("position").isJsonObject() ? HudConfigurationCodec.vector2fFromJson(jsonObject2.getAsJsonObject("position")) : new Vector2f(4.0f, 4.0f);
            // The return value of createWidget is not used, so this snapshot taken before creation
            // is what lets the loop below pick out the widget that the call added.
            Set<?> existingWidgets = hudWidgetService.getWidgets().collect(Collectors.toUnmodifiableSet());
            try {
                hudWidgetService.createWidget(clazz, vector2f);
            } catch (Throwable throwable) {
                VenturaEntrypoint.LOGGER.warn("[Ventura] could not restore HUD widget {}", clazz.getName(), throwable);
                continue;
            }
            // If more than one new widget of this exact class appears, the loop keeps whichever
            // comes last in set iteration order, and that order is unspecified for
            // toUnmodifiableSet.
            HudElement hudElement2 = null;
            // Matching uses the exact runtime class, so subclasses never match. Only a widget that
            // did not exist before this entry was created receives the scale and settings.
            for (HudElement hudElement3 : hudWidgetService.getWidgets().collect(Collectors.toUnmodifiableSet())) {
                if (hudElement3.getClass() != clazz || existingWidgets.contains(hudElement3)) continue;
                hudElement2 = hudElement3;
            }
            // No newly created widget of this class was found, so there is nothing to apply scale
            // or settings to.
            if (hudElement2 == null) continue;
            // The scale is passed to deserialize as a string. A numeric primitive such as 1.5
            // arrives as "1.5". A deserialize failure is swallowed and the widget keeps the scale
            // it was created with.
            if (jsonObject2.has("scale") && jsonObject2.get("scale").isJsonPrimitive()) {
                HudWidgetService.HudWidgetSettings hudWidgetSettings = hudWidgetService.getInstance(hudElement2);
                if (hudWidgetSettings != null) {
                    try {
                        hudWidgetSettings.getScale().deserialize(jsonObject2.get("scale").getAsString());
                    } catch (Throwable throwable) {}
                }
            }
            if (settingsManager == null) continue;
            // A missing or non-object "settings" member means no settings are changed for this
            // entry.
            if (!jsonObject2.has("settings") || !jsonObject2.get("settings").isJsonObject()) continue;
            JsonObject jsonObject3 = jsonObject2.getAsJsonObject("settings");
            // Settings are looked up by the widget's class, not by the instance. Each setting
            // whose name appears in the JSON as a primitive is deserialized. Settings absent from
            // the JSON keep their values, extra JSON keys are ignored, and one failing setting
            // does not stop the others.
            for (Setting<?> setting : settingsManager.getSettings(clazz)) {
                try {
                    if (!jsonObject3.has(setting.getName()) || !jsonObject3.get(setting.getName()).isJsonPrimitive()) continue;
                    setting.deserialize(jsonObject3.get(setting.getName()).getAsString());
                } catch (Throwable throwable) {}
            }
        }
    }

    /**
     * Passing false to Class.forName loads the named class without running its static
     * initializers, so merely looking it up triggers no widget code. A name that is not found, or
     * a class that is not a HudElement subtype, falls through to the "type" lookup. The result can
     * be null, either from getWidgetClass or when neither key is usable.
     */
    private static Class<?> resolveWidgetClass(HudWidgetService hudWidgetService, JsonObject jsonObject) {
        try {
            if (jsonObject.has("class") && jsonObject.get("class").isJsonPrimitive()) {
                Class<?> clazz = Class.forName(jsonObject.get("class").getAsString(), false, HudConfigurationCodec.class.getClassLoader());
                if (HudElement.class.isAssignableFrom(clazz)) {
                    return clazz;
                }
            }
        } catch (Throwable throwable) {
        }
        try {
            if (jsonObject.has("type") && jsonObject.get("type").isJsonPrimitive()) {
                return hudWidgetService.getWidgetClass(jsonObject.get("type").getAsString());
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Each entry always has "class", "position" and "settings". "type" is present only when the
     * class has a descriptor, and "scale" only when the widget has scale settings that serialize.
     * For example, one widget at (12, 30) yields
     * {"widgets":[{"class":"…","position":{"x":12.0,"y":30.0},"settings":{…}}]}. If the service is
     * null, the result is {"widgets":[]}. Entry order follows unspecified set iteration order.
     */
    public static JsonObject buildWidgetLayout() {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        HudWidgetService hudWidgetService = HudWidgetService.getInstance();
        if (hudWidgetService != null) {
            for (HudElement hudElement : hudWidgetService.getWidgets().collect(Collectors.toUnmodifiableSet())) {
                HudDescriptor hudDescriptor;
                HudWidgetService.HudWidgetSettings hudWidgetSettings;
                JsonObject jsonObject2 = new JsonObject();
                // The fully qualified runtime class name is what resolveWidgetClass tries first on
                // load. The descriptor name written below is only its fallback.
                jsonObject2.addProperty("class", hudElement.getClass().getName());
                hudDescriptor = HudWidgetService.getWidgetInfo(hudElement.getClass());
                if (hudDescriptor != null) {
                    jsonObject2.addProperty("type", hudDescriptor.name());
                }
                // Only the top-left corner of the bounds is stored. Width and height are not
                // saved, and vector2fFromJson reads exactly these x and y keys back.
                jsonObject2.add("position", HudConfigurationCodec.vector2fToJson(new Vector2f(hudElement.getBounds().getX(), hudElement.getBounds().getY())));
                hudWidgetSettings = hudWidgetService.getInstance(hudElement);
                if (hudWidgetSettings != null) {
                    try {
                        // If serializing fails, the "scale" key is left out, and restoreWidgets
                        // then keeps the created widget's scale.
                        jsonObject2.addProperty("scale", hudWidgetSettings.getScale().serialize());
                    } catch (Throwable throwable) {}
                }
                JsonObject jsonObject3 = new JsonObject();
                SettingsManager settingsManager = SettingsManager.getInstance();
                if (settingsManager != null) {
                    for (Setting<?> setting : settingsManager.getSettings(hudElement.getClass())) {
                        try {
                            // A setting that fails to serialize is simply omitted. On load it
                            // keeps whatever value it has at that time.
                            jsonObject3.addProperty(setting.getName(), setting.serialize());
                        } catch (Throwable throwable) {}
                    }
                }
                // Added even when empty. restoreWidgets accepts an empty settings object and
                // changes nothing for it.
                jsonObject2.add("settings", jsonObject3);
                jsonArray.add(jsonObject2);
            }
        }
        jsonObject.add("widgets", jsonArray);
        return jsonObject;
    }

    /**
     * Resolves the layout file inside the Fabric config directory. If asking FabricLoader throws,
     * it falls back to config/ventura-hud.json, resolved against the process working directory.
     */
    private static Path localPath() {
        try {
            return FabricLoader.getInstance().getConfigDir().resolve("ventura-hud.json");
        } catch (Throwable throwable) {
            return Path.of("config", "ventura-hud.json");
        }
    }

    /**
     * Returns false without touching widgets when the file is missing or blank. Otherwise it
     * parses and restores, logging any failure. The result reports whether any widget exists
     * afterwards, not whether the file was applied. For example, a file that fails to parse throws
     * before restoreWidgets clears anything, so existing widgets stay and the method returns true.
     */
    public static boolean loadLocal() {
        try {
            Path path = HudConfigurationCodec.localPath();
            if (!Files.isRegularFile(path)) {
                return false;
            }
            // Files.readString decodes as UTF-8 and throws on malformed bytes. That exception is
            // caught below and logged like a parse error.
            String string = Files.readString(path);
            if (string == null || string.isBlank()) {
                return false;
            }
            // getAsJsonObject throws when the root is valid JSON but not an object, such as an
            // array. That exception is caught below, before any widget is cleared.
            JsonObject jsonObject = JsonParser.parseString(string).getAsJsonObject();
            HudConfigurationCodec.restoreWidgets(jsonObject);
        } catch (Throwable throwable) {
            VenturaEntrypoint.LOGGER.warn("[Ventura] could not read the saved HUD layout", throwable);
        }
        HudWidgetService hudWidgetService = HudWidgetService.getInstance();
        return hudWidgetService != null && hudWidgetService.getWidgets().findAny().isPresent();
    }

    /**
     * Errors from building the layout or from JSON conversion are logged here. Write errors are
     * logged inside saveLocalRaw, so no exception escapes either method.
     */
    public static void saveLocal() {
        try {
            HudConfigurationCodec.saveLocalRaw(SyriNo.GSON.toJson(HudConfigurationCodec.buildWidgetLayout()));
        } catch (Throwable throwable) {
            VenturaEntrypoint.LOGGER.warn("[Ventura] could not save the HUD layout", throwable);
        }
    }

    /**
     * Writes any given string as the layout file, without checking that it is valid JSON. Missing
     * parent directories are created first; the null check covers a path that has no parent.
     */
    public static void saveLocalRaw(String string) {
        try {
            Path path = HudConfigurationCodec.localPath();
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            // TRUNCATE_EXISTING matters when the new text is shorter than the old file. Without
            // it, the old file's tail would remain after the new content and corrupt the JSON.
            Files.writeString(path, string, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (Throwable throwable) {
            VenturaEntrypoint.LOGGER.warn("[Ventura] could not write the HUD layout", throwable);
        }
    }

    /**
     * Writes the two components as JSON numbers under "x" and "y", the same keys that
     * vector2fFromJson reads back.
     */
    private static JsonObject vector2fToJson(Vector2f vector2f) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("x", Float.valueOf(vector2f.x));
        jsonObject.addProperty("y", Float.valueOf(vector2f.y));
        return jsonObject;
    }

    private static Vector2f vector2fFromJson(JsonObject jsonObject) {
        return new Vector2f(HudConfigurationCodec.readFloat(jsonObject, "x", 0.0f), HudConfigurationCodec.readFloat(jsonObject, "y", 0.0f));
    }

    /**
     * Returns the fallback when the object is null, the key is missing, the value is not a
     * primitive, or conversion throws. Gson parses string primitives too, so "12.5" gives 12.5,
     * while "abc" or true throws and yields the fallback.
     */
    private static float readFloat(JsonObject jsonObject, String string, float f) {
        try {
            return jsonObject != null && jsonObject.has(string) && jsonObject.get(string).isJsonPrimitive() ? jsonObject.get(string).getAsFloat() : f;
        } catch (Throwable throwable) {
            return f;
        }
    }

    private static void handleElement(JsonElement jsonElement) {
    }

    private static void handleEntry(HudWidgetService hudWidgetService, SettingsManager settingsManager, Map.Entry entry) {
    }

    private static void applyWidgetSettings(SettingsManager settingsManager, JsonObject jsonObject, HudElement hudElement) {
    }

    private static boolean shouldReadSetting(String string, Setting setting) {
        return false;
    }

    private static void readSetting(JsonObject jsonObject, String string, Setting setting) {
    }

    private static boolean shouldWriteSetting(String string, Setting setting) {
        return false;
    }

    private static void writeSetting(JsonObject jsonObject, String string, Setting setting) {
    }

    // Unpacks the embedded constant table.
    static {
        Loader.init(HudConfigurationCodec.class);
        // The table holds 1359 ints, and asIntBuffer reads them as 4-byte big-endian values, so
        // the decoded bytes must supply at least 5436 bytes. Fewer would make get throw, which
        // would fail the class's static initialization.
        int[] constants = new int[1359];
        ByteBuffer.wrap(Base64.getDecoder()
                .decode("XGa+vitKcDdHW1GzIIeklS2VYilVgY0YEDh6oXiA97dlYOmE7fTphSltzy3NpnGbZuhrBY0UxZsEGyf/8W4iVw2DegPDkl4TQe64q6cNU21SBqy5WZDj5auu63mr7+t5SOy/4WsU/pDQPDFwY+ulc1PrAm96e9z6NrLZTm8caJRmSDc8DvvobadZAJrjYgtwxDFQ/LeoyF20Ybv4IgRKQrYFT8PHhMkai19tdkaAAAAxkW3Lspu+70A+JJZ7PnW/AAAAAQAAAACPWZAxTi6h7Oh/dcb3JCV4hUs1ngAAAAgAAMINAAAA4AAA//4AAAABAAAADwAA//AAAAAEAAAADAAAAN0AAABsloNQDUGm8CLXp/AuVS65K7zbcUQcXR/j3KM1WNy/TPmvO6cQrzvvEnc2vtGcFB+MNFKSojTXlqcEafDAqZoXcuhREo68xDJldgEAn5VHdRZ8ut294KMK4WJjmf+/GnuFhdbAIV128zl9Wt8VqAaJuXt1Jt60Ii/IL10yQqpC7HMAAAAAgEhQM6VfqEqDkyUTIcyDPQAA//4AAAABAAAADwAAAJQAAAAvAAD/gAAAAAcAAAAJAAAAoRBsuScIVmUcAAAAAQPAAsFTMTemLT03APKENQ9fqsE9uDucviNgIsE3aaLHZ8qQz2+RvOTK9zwk3eJ9F9hdmeIuJL3qPj79++5GF4gAAAAK/TNw+wAAALsAAP/8AAAAAgAAAA4AAAAAAAAAEAAAAAAAAAAmAAD+AAAAAAkAAAAHCjSN8cZD47/QeHGx7ZbPl0Jxq3X///9oAAAA+gAAAFUAAP//AAAAAAAAABAAAACFAAD/4AAAAAUAAAALs9Y4MXN0cWcAAAAAGITASXPiRgfFRoIbAAAAAMEqLvDJsB5OfYgfTKYyWmfDAZbXAAAACM8RAW4AAIAAAAAADwAAAAEAAOAAAAAADQAAAAMAAAAtAACAAAAAAA8AAAABAAAApEBU5iIQFTmJ/JH0goQazqbzKJISD1oKEeeCZ2dJfktQUkLVMaSFqmcAAMAAAAAADgAAAAIAAADYAADAAAAAAA4AAAACAAAARgAAAAAAAAAQAAAAALplpcPjPRaknaK8ZqDSKglqklWrIrfC5fVmajYWKET5Nqn0+4I5w68AAAAFeoAgJwAAALkAAP/+AAAAAQAAAA8AAOAAAAAADQAAAAMAAP/8AAAAAgAAAA4AAACVIvNEoRF5olEJLBmx/HZWRybFIoomzyKrf6UxtsViGP3VucHQixWcZ/KoTPpkb5y3wEop7RNHplIXvcRbXMZBegAAAACDOhogCvJnhQAAAAAicdExmU400YYGZCYAAAAAVumSJl9rroV0VKuG7ndPpO73368QzQDmASI2giB8DcrmAAAAq5T2iCKHLUTlZ2qR9+d6ldkNOUwTQazgsgM1FPerdVStii22LBzHKACtii18C6+McIojJeyV0r0AAPAAAAAADAAAAAQAAABiAAD/8AAAAAQAAAAMAAD//gAAAAEAAAAPAAD/+AAAAAMAAAANrEL4lgAAAAE0PFt1PGzVNgAAAAQUigAHAAD//AAAAAIAAAAOAADgAAAAAA0AAAADAAAAUgAAAOoAAAD1aQxRrgAAAAExDV77/s/AfZkxf/o0g3+B9bP/nTIG6xdtqK2wMNxNl3j7nHYXqEOqRAmFQnuj3yYxoLq8zW6DvwKpvfghjiL/AAAAAFtCm31lbOzJVYEeuljye5sX308tGao1nF0OL69WTjycEn/bN2B5PTkX3DNBLLhnjgq5VR6/Zn/bK8KdJllA3+2LOggh3zoLLzS0EgUAAAAAhoGZFC45fKZhVbULd1CswXh4yUR+5C53UV3X+Gmg35daM6Y+VQeyLAnWzcoGFJfrDBacZ+cpvSe6SJzFAAAABgAAoAYAAAAEAAAAZAAA/8AAAAAGAAAACgAAAJsAAABNhiC4gUXL/lP///DFNUc6WcikD4EAAAAFhVwCBwAA/AAAAAAKAAAABgAA/+AAAAAFAAAACwAAANoAAP//AAAAAAAAABAAAACnmXm5wSGQjx8r2xvw5j/NblJtH1lxuHR5HPCpHhRzTjJnKRhGGSOuOEOLDjQAAAAAnU7lU+7N31gDxdT7SbU+HOCli292IGsIdrBvCiqpTbV2VWulCgE8yW5mV316glO/Wn2lYgqLy3YAAAAqQv1sIFLTec5W0cqNWgbh7W5jyIhaZdTacNiRfXFQcsVuYhyHVzbd1nfh0sEsgQO/RHU8rGv9A4A5WQ1Ju99vSVGalb5X4ePmPKMUPQLpIbtY5rTN2+/37WF59EdQCsiGN0oF/UsZNmQgm9g/dUoW8wn3zgopuH1juBt1+bM7AUeD0GjRMgCn4nIJv+pa0vet0QsLtUTHT/HhrWVoAAAAAAAAUGHZBMPNHc+VPQAAAAVWDMYlAAAAUwAAANQAAACzAAAACgAAAKPNkn14oDrW/wAAAACboGBrN0DA1AAAAAkAAPAAAAAADAAAAAQAAOAAAAAADQAAAAMAAP/4AAAAAwAAAA0AAAC2ipj2/Ub/ioQCmIKFMiiC8xcFUOiNIx9q5+vzWVZjvD9IVRbGURk+EGTK+VRkWKPRc0uZ4Dozaf3zNsHCTsLrVMYG59dvMlIxAAAABwAAALoAAACVAAD/+AAAAAMAAAANAAD8AAAAAAoAAAAGg4+vqWZEhN7p1DSGH0gZBjjRktVZ+teMBkiiUSrzrBIDPWhRhDRFBwstpJal+L0eBDRFB/rPewuv7ZG0WRIXrh7HoJmJDXVdGNxbT1BZTZM9ASY3GVaJqm43T4weLC+oLiavq1JsbaUee+WfZGwRSh5m6EwzQM45IxmSAjDIvO5BM/i3bzVYAnTbJ2ZLLyVacPIBgmLSvdB1YXwqRjZOpd+rADqQfeEvUJ49JxILTMF7C2/JHNoO59Y8lzoAAAAHXDShPn8gCLkATZUSLcjTokfO2JxpJzuAM0ZW3B8L+9gfy/vfUrlW+NJeGhT90XbbavAoCLSLv59TbZh/fqBrBbOh1uVrMbYsAAAABn8cCO4AAADxAAAALwAAANoAAABUAACAAAAAAA8AAAAB6E5sJ2FXeMsAAAABUiCoA3s8aQ4SXZfwf9u+PYnYRiyvuWa//////1IVWK8tWAllBt2A43e1QFEksgZcWttRdegcz80dA4BhHbel6waoB9UhUdi6eQWC5DIqRpF4zdiXc+Wx4xkjSJdduFOnMlJRx/J+f98Q+vF79AZ7gB9ERqxjHccXHCbM8tAEPLLV9X7zQisAj6QaRPl2MH/qxnBGed547nkv17WCJtf49A1TmdsxrqLyECBmxxF8SZoE9jt1ruQeUMBiFGsu1j1aAAAABAEBQgQAAPAAAAAADAAAAAQAAP//AAAAAAAAABAAAABqAAAAIwAAAG0gs05/hmZyHqb3fn5m/9TP1oivkSMCIz4AAAACVd4TwTUBQ/V4IAAFAAAAggAA8AAAAAAMAAAABAAAAJMAAADZAAD/4AAAAAUAAAAL21Ahu0TrNPTf+zX+byVWFFXX15ZsHNGAFDOQMyEjWMw+ILI/gGcg3nr1K9mE1a1Wn4EC+Ef2RhPAxWWC++dnqk6wvjSJ4AuF3+erpQ6/ytiLAzr1QfJ5IFHyfSFGnAj4XNzaBxxlUz1fWsb+O3DBryGYwtTOfD2pFug5pc3FVAdAwW5aIcR/3Vkr9wBlK4sWAIkaKD3xGNCPvfzXaHXJMskGFw5b6kzoMYE2zCD5sDEHT2evfY3ivSxygKcA/Rop7q9FwNel44PZqNK4o32sa/KNJDsc6a1AlmjnOfw50lP9O/7Tv0mGzsCvRfCIMhEBvTYZM/1GOOY4XkRd3hPDjkfgbnRRUGVcAAAAANrWqa6rdQRZAAAADD7Kuu0AAP//AAAAAAAAABAAAAAOAAAAyQAAAJAAAAD1p9tlyAAAAAFIIBgn3KWrI0U8J2HhRsD2AAAABAAAAAUAAAB9AACAAAAAAA8AAAABAAAAxAAAABcAAP/AAAAABgAAAAqOq4uSF0CFNgAAAAFgBBABQyhBv7y3gcj/38OHYUojXo0d6SFBmG+vwDidagAwDiext52G41Nrczkl/QcLQEp5dW6VDiokLtZ+EeBWdY4Y53Sed0GI39qABBAcLIzf3qkAAMAAAAAADgAAAAIAAADAAAD//gAAAAEAAAAPAAAA/QAAAAZ4hKXJ3+sjngAAAABTxf5d2xQRKi7aD4UAAAAAAAAAEAAAAAAAAP/+AAAAAQAAAA8AAADCAAAAFgAA8AAAAAAMAAAABCDskVkAAAABuSlDLc1C/ZHpTTddz07TBc//938b6VVXAAAAMAAAAAAAAAAQAAAAAAAAAL0AAAAqAAAAMAAAwAAAAAAOAAAAAobMd8xzV01QAACGzTUHUdqpJKSKAAAACkGICCsAAAA6AAD+AAAAAAkAAAAHAAAAYAAAAIYAAP4AAAAACQAAAAdDOTqDkFsoSQAhGIAkTir1iaIY3qHQFmomLDaDfsCRZAAAAAAIKAcF/sXAiSVmm8qRIsQoCH5oIQjaaUFbzZ47Q9VVYVY2W6NI/LD5X8v4sEwZu4ddjJU6Hs2hLz8QFAhCEw+eUeFIQ3HjRjIYd8HGZjHxW/o6RZzkAzSwExAAJZ9wBTXVSLS0+pn/tAAAAAAABAAIchBDTUVl+g0rL/cf4IVMKhBNTeyRvUvMV+fUeRldxeqhFfbNUsYOWxh+h9Nbf4fz+mt7IlE89xrQrCuOr2d3ntCsK4YAAIAAAAAADwAAAAEAAACCAAAA7AAAAEgAAMAAAAAADgAAAAINeIe7MCy5dz1UPs1LoPfllvxQcKrZlUFtGcxyMcgAAMkUp1UaqlqWTBADNVxREzcvfS1fNt8HHEk80oZpauAUKHimw/zpknhCV6n+b+Fg5gAAAAAkfY21KfoSHhLMcwkoU47JDqeDO168oUMZv64AzSvttGiESOwgxwTUMvcO1CIyeoihfa79BIIwCib2OK8j/CpYpqfwwAAAAAWVWB43AADgAAAAAA0AAAADAAD/8AAAAAQAAAAMAAAAhAAAAG4AAIAAAAAADwAAAAFwu9FzcLvRcmQrsKHtvtO5AAAAABjNFgHXdJsArkQ5GAAAAADUCRoG4UR1efUdvHr9v7z+JIodJySKHSAAAP/4AAAAAwAAAA0AAIAAAAAADwAAAAEAAABTAAAA7gAAAOWbSRyuahYVJv5tJHNwlcgxCWTiiExCM6kIfxWrDK5RClBzs2p4VT7eYWPQASLqbA3TwZ6EYExCpwKqt9Nuv/fzkUvkM8jrkgrq75+K6u6Nh0/u7XFOonX1QQxz+NTCNOqCrQhPx79v3wGvvXGwkDw8LHObd0fG9bY9e3IIRNKsrUHBvU5sI2S4euPQGI8aSe3coSvPxZoLGbkMQp6jOuS0+yHgolYYjoBGQEoe/kHK3gaMd2u3tqxkQt20IEP//KRrF3+ghIQBYgAAAAAQAIAUOYXc5sAdt9EyNzWlTpAmr3N7GH8EvthIErKfd1my3/3L1cXEFVB5hrpGTG4AAAAHAAAANwAAwAAAAAAOAAAAAgAAgAAAAAAPAAAAAQAA/+AAAAAFAAAACwAA/8AAAAAGAAAACgAAAHwXsbY1LvOiJRI6s+cLCVgKVKXaSjv2UJwZdYWpNSF1v0yZaEBxvcEpgojtu8sC6RdQJQ4Vfe4qpmCQrQkqzLSCe+604jsqBD7aoNZDibA01uv8ft8WnG2sQYrhdl4h+Tcv6SaMJABH/F6bOhMNNEgW1VJNBwGbZBCFm2ZdNnjSWhAqH5MRsDl5JbmihFMEjzdQZqAxTX24vgX4VSlMbWKGVWkxoz5Nom0yCU2Rq8hopDKfspx9uOlkff/r5UuuP2go8ajVo7IW5o9OeJXq+3UsAAAACNYGhogAAAChAAAAWAAA//wAAAACAAAADgAA//8AAAAAAAAAEAAAAIaYKFBI7yMR2AAAAAGm31/JRY6ZFGFFyPkAAAAiWmL5ngAAAAAHAkBPAAD/+AAAAAMAAAANAAAAGgAAAGEAAADRAAAAm1kHyu7k0gbWu4AAAR+QlGMTXk3bWFMIZFlTm+V3Bo0+IpAZPzR+4Lx3KBN0M9CpgyDO8c+5BhfxLeu51BkmXFD5iZfWLZVwVohnEYSL5xWfEsIVGrzUfGDPlpFyAAD8AAAAAAoAAAAGAAAA/AAA/gAAAAAJAAAABwAAAIsAAP+AAAAABwAAAAlT2CeeqgcqJAAAAAFx2gCrYzzDRhonlINLyy4dLcOhuRWTK+czQYUbEOGOPA8svG8QOM21V2oWcGDjX5sgB/IwErtlsIthTjxTJWTP++f977x2pAJYmXl7ZiJAJ+cq0K8B5obNUX9pkjQAAAD1JKgdtUCNSizngYuZaF08YW+3rc3Xn+PmGdMXAAAAANijJ++IuAo8AAAACCpEkgoAAAAaAAAAcQAA//8AAAAAAAAAEAAAAJkAAP/wAAAABAAAAAwOVmxfMxI7+ncNuceil9ufs+a1uIOp95JMS/FANH6klh0e3X8etooaE/xkJT244QIAbnPgcOnxA3ypQmFfVBjJcyNDPEugGojQe2BY6fSwWAYh5Ccfoe+3A9vsxP84VVCH7SAG049McP+77DgMvJ3c2NQoG9j9+f8DKP+lzjOPAYa5FQuu+x3bF0wuPqKx/IpLGqp1LzQ5CDu4LGsa0ixeR8fhEHv/GXsA/i1qG0jcMNykvg2WQqGSHCvIgL+vzNwbps3rATiIQpm4ykZjsKu5Rk3ZNAUEDgJHZo8CC8jSZofQTj7ifXdCUyEg4NNhfO35haAGm/M3wQAAAACJgEAoh8jX57SCfx83OYgitzndIoIdbSsRsHtg7h9xSgAAAM0AAP/gAAAABQAAAAsAAP/wAAAABAAAAAwAAPAAAAAADAAAAAQAAP/wAAAABAAAAAzSrML+3RFAJNKswv9u/7LyDCaxbS4+cuADnJ4LXa4fNWKkaUnmrC843shqEaUEqchRV+bLdtO1CGUMkqFUi80XOsu+klc5qau8qlhsj1YMdWCFJYJ69a2qYR5ObAv3kPJzHRQkdF1W9UnCamZzV2yKiQc3nb7CmuhHydKFkcoZHVGTFB2sKyCWAAAACFalhikAAPgAAAAACwAAAAUAAOAAAAAADQAAAAMAAABnAAD/gAAAAAcAAAAJAADgAAAAAA0AAAADtauIomtV338AAAABAAAgAZQgc7rIeIoSWsXLXT0ITFp/D8zf"))
                .asIntBuffer().get(constants);
        // The table is published to the static field only after it has been fully filled.
        decodedConstants = constants;
    }

    public static void guard() {
    }
}
