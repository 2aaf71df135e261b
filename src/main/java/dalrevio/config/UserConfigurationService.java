/*
 * Keeps the user's HUD configurations as one JSON file per id and exposes them as a map from entry
 * to configuration text. Each change (save, import, update, delete) writes or removes a file while
 * holding the instance lock, then calls reload. reload rereads the whole folder, sorts it newest
 * first and swaps in the new map. reload also queues a one-time avatar download for each entry,
 * and getAvatarTexture does the same for the current user before asking AvatarService for the
 * texture. The singleton is created lazily and reads the folder in its constructor.
 */
package dalrevio.config;

import dalrevio.ExceptionReporter;
import dalrevio.NativeClientRuntime;
import dalrevio.SyriNo;
import dalrevio.media.GIF;
import dalrevio.service.AvatarService;

import com.google.gson.JsonObject;

import eu.syrino.misc.misc.GameAccessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * The user's HUD configurations, kept as JSON files in config/ventura/configs of the game
 * directory: the configuration cloud can't be had, so saving, importing, updating and deleting
 * work on that folder. An id with "_" + uid is an imported copy, which is not updated.
 */
public final class UserConfigurationService implements GameAccessor {
    /**
     * Created once inside the synchronized getInstance.
     */
    private static UserConfigurationService instance;

    /**
     * Replaced as a whole after every change, so readers on the render thread see a finished map.
     */
    @Getter
    private volatile Map<ConfigurationEntry, String> configs = Map.of();
    /**
     * URLs already handed to a download. add returns false for a repeat, so each URL is fetched at
     * most once per run, even if that fetch failed.
     */
    private final Set<String> requestedAvatars = ConcurrentHashMap.newKeySet();

    /**
     * The first getInstance call therefore reads the configuration folder from disk.
     */
    private UserConfigurationService() {
        this.reload();
    }

    public static synchronized UserConfigurationService getInstance() {
        if (instance == null) {
            instance = new UserConfigurationService();
        }
        return instance;
    }

    /**
     * The uid is the first eight characters of the HWID hex string; importConfig appends it to the
     * ids of imported copies.
     */
    public UserInfo getUserInfo() {
        // No subscription can be looked up without the cloud, so none is shown as running.
        String name = gameClient.getUser() == null ? "" : gameClient.getUser().getName();
        return new UserInfo(NativeClientRuntime.INSTANCE.getHwid().substring(0, 8), name, Instant.EPOCH);
    }

    /**
     * Queues the download at most once and then asks AvatarService for what it has now, so the
     * texture can only appear after the background download finishes.
     */
    public int getAvatarTexture() {
        this.requestAvatar(this.avatarUrl());
        return AvatarService.getInstance().getAvatar(this.avatarUrl());
    }

    public GIF getAvatarGif() {
        return AvatarService.getInstance().getGif(this.avatarUrl());
    }

    /**
     * The id is the first ten hex characters of a random UUID with its dashes removed.
     * Files.writeString replaces any existing file with the same name.
     */
    public synchronized void saveConfig(String name, String json) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        this.write(new ConfigurationEntry(id, name, this.getUserInfo().getUsername(), this.avatarUrl(), Instant.now()), json);
    }

    /**
     * Copies the configuration with this id, e.g. one placed in the folder by hand, as an imported
     * one of this user.
     */
    public synchronized void importConfig(String id) throws IOException {
        // Reads the source from the same folder. The copy's id is the source id plus "_" and the
        // uid, e.g. "ab12cd34ef" imported by uid "1a2b3c4d" is stored as ab12cd34ef_1a2b3c4d.json.
        // It keeps the original name, author and avatar with a new timestamp, and importing again
        // overwrites the same copy.
        File source = new File(directory(), id + ".json");
        if (!source.isFile()) {
            throw new IOException("No configuration with id " + id);
        }
        JsonObject stored = SyriNo.GSON.fromJson(Files.readString(source.toPath(), StandardCharsets.UTF_8), JsonObject.class);
        ConfigurationEntry entry = this.entryOf(id + "_" + this.getUserInfo().getUid(), stored);
        this.write(new ConfigurationEntry(entry.getId(), entry.getName(), entry.getAuthorName(), entry.getAvatarUrl(), Instant.now()), stored.get("data").getAsString());
    }

    /**
     * Keeps the entry's id, name, author and avatar; only the data and the timestamp change, and
     * the file is overwritten.
     */
    public synchronized void updateConfig(ConfigurationEntry entry, String json) throws IOException {
        this.write(new ConfigurationEntry(entry.getId(), entry.getName(), entry.getAuthorName(), entry.getAvatarUrl(), Instant.now()), json);
    }

    /**
     * A file that is already gone is not an error, and the map is reloaded either way.
     */
    public synchronized void deleteConfig(ConfigurationEntry entry) throws IOException {
        Files.deleteIfExists(new File(directory(), entry.getId() + ".json").toPath());
        this.reload();
    }

    /**
     * The configuration text is stored as a JSON string field next to the metadata, so it is
     * escaped in the file.
     */
    private void write(ConfigurationEntry entry, String json) throws IOException {
        JsonObject stored = new JsonObject();
        stored.addProperty("name", entry.getName());
        stored.addProperty("author", entry.getAuthorName());
        stored.addProperty("avatar", entry.getAvatarUrl());
        stored.addProperty("updatedAt", entry.getUpdatedAt().toEpochMilli());
        stored.addProperty("data", json);
        Files.writeString(new File(directory(), entry.getId() + ".json").toPath(), SyriNo.GSON.toJson(stored), StandardCharsets.UTF_8);
        this.reload();
    }

    /**
     * Builds a new map and assigns it in one step, so readers never see a half-filled map. A file
     * that can't be read or parsed is reported and skipped while the others still load. When
     * listFiles returns null, the map becomes empty.
     */
    private void reload() {
        Map<ConfigurationEntry, String> loaded = new LinkedHashMap<>();
        File[] files = directory().listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            List<Map.Entry<ConfigurationEntry, String>> entries = new ArrayList<>();
            for (File file : files) {
                try {
                    JsonObject stored = SyriNo.GSON.fromJson(Files.readString(file.toPath(), StandardCharsets.UTF_8), JsonObject.class);
                    // The id is the file name without its ".json" ending.
                    String id = file.getName().substring(0, file.getName().length() - ".json".length());
                    entries.add(Map.entry(this.entryOf(id, stored), stored.get("data").getAsString()));
                } catch (Exception e) {
                    ExceptionReporter.reportException(e);
                }
            }
            // Newest first.
            entries.sort(Comparator.comparing((Map.Entry<ConfigurationEntry, String> e) -> e.getKey().getUpdatedAt()).reversed());
            // The LinkedHashMap keeps the newest-first order for readers.
            entries.forEach(e -> loaded.put(e.getKey(), e.getValue()));
        }
        this.configs = loaded;
        // Avatars are requested only after the new map is published.
        loaded.keySet().forEach(entry -> this.requestAvatar(entry.getAvatarUrl()));
    }

    /**
     * Each avatar is fetched once, off the render thread; a failed one falls back to the bundled
     * image.
     */
    private void requestAvatar(String url) {
        // Empty URLs (no signed-in user) are skipped. The service check comes before add, so a URL
        // seen while AvatarService is null is not recorded and is tried again on a later call.
        if (!url.isEmpty() && AvatarService.getInstance() != null && this.requestedAvatars.add(url)) {
            CompletableFuture.runAsync(() -> AvatarService.getInstance().downloadAvatar(url));
        }
    }

    /**
     * Requires the name, author, avatar and updatedAt fields; a missing one throws, and reload
     * catches that and skips the file.
     */
    private ConfigurationEntry entryOf(String id, JsonObject stored) {
        return new ConfigurationEntry(id, stored.get("name").getAsString(), stored.get("author").getAsString(), stored.get("avatar").getAsString(),
                Instant.ofEpochMilli(stored.get("updatedAt").getAsLong()));
    }

    /**
     * The face service's base URL is the ventura.avatarUrl property, so another server can answer.
     */
    private String avatarUrl() {
        // Empty when no user is signed in; otherwise the base URL followed by the user's profile
        // id.
        return gameClient.getUser() == null ? "" : System.getProperty("ventura.avatarUrl", "https://api.mineatar.io/face/") + gameClient.getUser().getProfileId();
    }

    private static File directory() {
        // The folder is created on first use. If creation fails, the failure only shows later, as
        // a null listFiles result or an IOException on write.
        File dir = new File(gameClient.gameDirectory, "config/ventura/configs");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    @Getter
    @AllArgsConstructor
    @EqualsAndHashCode(onlyExplicitlyIncluded = true)
    public static class ConfigurationEntry {
        /**
         * Equality uses only the id, so entries with the same id but other metadata count as the
         * same map key.
         */
        @EqualsAndHashCode.Include
        private final String id;
        private final String name;
        private final String authorName;
        private final String avatarUrl;
        private final Instant updatedAt;
    }

    @Getter
    @AllArgsConstructor
    public static class UserInfo {
        private final String uid;
        private final String username;
        private final Instant expires;
    }
}
