/*
 * Keeps the saved accounts and a selected UUID string in memory, loaded from
 * config/ventura/accounts.json under the game directory when the single lazily created instance is
 * built. Each change rewrites the whole file. Accounts are keyed by uuid: add replaces any entry
 * with the same uuid and puts the new one first, update replaces in place, and remove also clears
 * the selection when it matches. Read and write failures are logged, not thrown.
 */
package dalrevio.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.galmerix.VenturaEntrypoint;
import eu.syrino.misc.misc.GameAccessor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.LoggerFactory;

public final class AccountStore implements GameAccessor {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static AccountStore instance;

    private final List<MinecraftAccount> accounts = new ArrayList<>();
    /**
     * An empty string means no account is selected.
     */
    private String selectedUuid = "";

    private AccountStore() {
        load();
    }

    public static synchronized AccountStore get() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public List<MinecraftAccount> accounts() {
        // Returns an unmodifiable copy, so callers cannot change the store and later changes do
        // not show through.
        return Collections.unmodifiableList(new ArrayList<>(accounts));
    }

    public String getSelectedUuid() {
        return selectedUuid;
    }

    public void setSelectedUuid(UUID uuid) {
        // A null uuid clears the selection; either way the file is rewritten.
        selectedUuid = uuid == null ? "" : uuid.toString();
        save();
    }

    public MinecraftAccount find(UUID uuid) {
        for (MinecraftAccount account : accounts) {
            // Linear search; returns null when no account has this uuid.
            if (account.uuid().equals(uuid)) return account;
        }
        return null;
    }

    public void add(MinecraftAccount account) {
        // Remove-then-insert means adding an existing uuid moves it to the front instead of
        // duplicating it.
        accounts.removeIf(existing -> existing.uuid().equals(account.uuid()));
        accounts.add(0, account);
        save();
    }

    /**
     * If no account has this uuid, nothing changes and nothing is saved.
     */
    public void update(MinecraftAccount account) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).uuid().equals(account.uuid())) {
                accounts.set(i, account);
                save();
                return;
            }
        }
    }

    public void remove(MinecraftAccount account) {
        accounts.removeIf(existing -> existing.uuid().equals(account.uuid()));
        // Compared ignoring case because the stored string may come from the file, while
        // UUID.toString gives lowercase.
        if (selectedUuid.equalsIgnoreCase(account.uuid().toString())) {
            selectedUuid = "";
        }
        save();
    }

    private File file() {
        File directory = new File(gameClient.gameDirectory, "config/ventura");
        // Creates the directory as a side effect, on load as well as on save.
        if (!directory.exists()) directory.mkdirs();
        return new File(directory, "accounts.json");
    }

    private void load() {
        // State is reset first, so a missing or unparsable file leaves an empty list. If
        // "accounts" is missing, the loop fails on a null array, the outer catch logs it, and any
        // "selected" value already read is kept.
        accounts.clear();
        selectedUuid = "";
        File file;
        try {
            file = file();
            if (!file.exists()) return;

            JsonObject root = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("selected")) {
                selectedUuid = root.get("selected").getAsString();
            }
            JsonArray array = root.getAsJsonArray("accounts");
            // Each entry has its own catch, so one malformed account is skipped without losing the
            // rest.
            for (JsonElement element : array) {
                try {
                    accounts.add(MinecraftAccount.fromJson(element.getAsJsonObject()));
                } catch (Throwable error) {
                    LoggerFactory.getLogger("Ventura").warn("[Ventura] skipping malformed saved account", error);
                }
            }
        } catch (Throwable error) {
            LoggerFactory.getLogger("Ventura").warn("[Ventura] could not read saved accounts", error);
        }
    }

    /**
     * Writes "selected" and then every account in list order, so the file order matches
     * accounts().
     */
    private void save() {
        try {
            JsonObject root = new JsonObject();
            root.addProperty("selected", selectedUuid);
            JsonArray array = new JsonArray();
            for (MinecraftAccount account : accounts) {
                array.add(account.toJson());
            }
            root.add("accounts", array);
            // Replaces the whole file content; a failure here is logged and the in-memory state
            // stays changed.
            Files.writeString(file().toPath(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (Throwable error) {
            VenturaEntrypoint.LOGGER.warn("[Ventura] could not save accounts", error);
        }
    }
}
