package dalrevio.config;

import dalrevio.Module;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindLocation;
import dalrevio.service.ModuleManager;
import dalrevio.service.Repository;
import dalrevio.service.SettingsManager;
import dalrevio.service.ThemeManager;
import dalrevio.setting.Setting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.syrino.misc.misc.GameAccessor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.LoggerFactory;

/**
 * Persists per-module state (enabled flag, keybind and settings) to a
 * single JSON file under {@code config/ventura/config.json} in the game
 * directory.
 */
public final class ConfigStore implements GameAccessor {

    private ConfigStore() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static File configFile() {
        // The path is relative to the game directory, so the file moves with that directory.
        File dir = new File(gameClient.gameDirectory, "config/ventura");
        // The mkdirs result is ignored. If the directory cannot be created, the later write throws
        // and save() logs the exception.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return new File(dir, "config.json");
    }

    /** Persists every registered module's enabled state, keybind and settings. */
    public static void save() {
        ModuleManager manager = ModuleManager.getInstance();
        // Without a manager, save() writes nothing and leaves any existing file as it is.
        if (manager == null) return;
        try {
            // The whole document is built in memory first. A failure before writeString therefore
            // leaves the previous file on disk.
            JsonObject root = new JsonObject();
            JsonArray list = new JsonArray();
            SettingsManager settings = SettingsManager.getInstance();
            Repository bindRepository = Repository.getInstance();
            for (Module module : manager.getModules()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", module.getDescriptor().name());
                entry.addProperty("enabled", module.isEnabled());
                Keybind bind = bindRepository == null ? null : bindRepository.getBind(module);
                // key and keyLocation are written only when a bind exists. load() then skips the
                // bind for that module.
                if (bind != null) {
                    entry.addProperty("key", bind.getValue());
                    entry.addProperty("keyLocation", bind.getLocation().name());
                }
                // Per-setting values. Each setting sub-object holds the
                // raw value serialised by its own serialize() method;
                // unmatched names are silently ignored on load.
                JsonObject values = new JsonObject();
                if (settings != null) {
                    for (Setting<?> setting : settings.getSettings(module.getClass())) {
                        try {
                            values.addProperty(setting.getName(), setting.serialize());
                        } catch (Throwable ignore) {}
                    }
                }
                entry.add("settings", values);
                list.add(entry);
            }
            root.add("modules", list);
            if (ThemeManager.getInstance() != null) root.add("theme", ThemeManager.getInstance().toJson());
            Files.writeString(configFile().toPath(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            LoggerFactory.getLogger("Ventura").error("[Ventura] failed to save config", e);
        }
    }

    /** Restores module state if a config file exists. */
    public static void load() {
        ModuleManager manager = ModuleManager.getInstance();
        if (manager == null) return;
        File file = configFile();
        // A missing file is a normal first run: no state is changed and nothing is logged.
        if (!file.exists()) return;
        try {
            String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            // Malformed JSON or a non-object root throws here. The outer catch logs it and skips
            // the whole load.
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            try {
                // The chosen theme; a broken entry leaves the default theme and the rest loads.
                if (root.has("theme") && ThemeManager.getInstance() != null) ThemeManager.getInstance().fromJson(root.getAsJsonObject("theme"));
            } catch (Throwable ignore) {}
            JsonArray list = root.getAsJsonArray("modules");
            if (list == null) return;
            int restored = 0;
            int rebound = 0;
            SettingsManager settings = SettingsManager.getInstance();
            Repository bindRepository = Repository.getInstance();
            for (JsonElement element : list) {
                if (!element.isJsonObject()) continue;
                JsonObject entry = element.getAsJsonObject();
                String name = entry.has("name") ? entry.get("name").getAsString() : null;
                // Entries without a name cannot be matched to a module and are skipped.
                if (name == null) continue;
                Module match = null;
                // Linear scan by descriptor name; the first module with an equal name wins.
                for (Module m : manager.getModules()) {
                    if (m.getDescriptor().name().equals(name)) {
                        match = m;
                        break;
                    }
                }
                if (match != null) {
                    // Each step is wrapped individually. A boolean
                    // we couldn't read shouldn't block the keybind
                    // restore, and vice-versa. We still count the
                    // module as "restored" once we found it in the
                    // manager.
                    try {
                        // A missing "enabled" reads as false, so that module is switched off.
                        boolean enabled = entry.has("enabled") && entry.get("enabled").getAsBoolean();
                        // The toggle happens only on a state change, so an already matching module
                        // is left alone.
                        if (match.isEnabled() != enabled) match.toggleSilently();
                    } catch (Throwable ignore) {}
                    try {
                        if (entry.has("key") && bindRepository != null) {
                            int key = entry.get("key").getAsInt();
                            // An unknown keyLocation name makes valueOf throw. Only this bind is
                            // skipped.
                            KeybindLocation location = entry.has("keyLocation")
                                    ? KeybindLocation.valueOf(entry.get("keyLocation").getAsString())
                                    : KeybindLocation.KEYBOARD;
                            bindRepository.getOrCreateBind(match, location, key);
                            // A key of -1 is still stored but is not counted as rebound.
                            if (key != -1) rebound++;
                        }
                    } catch (Throwable ignore) {}
                    // The module counts as restored even if its enabled flag or bind failed.
                    restored++;
                    try {
                        // A non-object "settings" value throws and skips every setting of this
                        // module.
                        JsonObject values = entry.has("settings") ? entry.getAsJsonObject("settings") : null;
                        if (values != null && settings != null) {
                            for (Setting<?> setting : settings.getSettings(match.getClass())) {
                                // Only names present both in the file and on the module are
                                // applied. Extra names in the file are ignored.
                                if (values.has(setting.getName())) {
                                    try {
                                        setting.deserialize(values.get(setting.getName()).getAsString());
                                    } catch (Throwable ignore) {
                                        // A value that fails to parse may have cleared the setting
                                        // first (an unknown enum name): it goes back to its default.
                                        setting.reset();
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignore) {}
                }
            }
            LoggerFactory.getLogger("Ventura").info(
                    "[Ventura] restored {} module states and {} keybinds from disk",
                    restored, rebound);
        } catch (Throwable e) {
            LoggerFactory.getLogger("Ventura").error("[Ventura] failed to load config", e);
        }
    }
}
