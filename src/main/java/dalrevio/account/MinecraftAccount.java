/*
 * An immutable account record: it holds the credentials and timestamps, checks whether the token
 * is still fresh, offers small display helpers and converts to and from JSON. toJson leaves out
 * the refresh-token and xuid keys when those are null. fromJson fills any missing optional key
 * with a default, so an object holding only type, name and uuid still loads.
 */
package dalrevio.account;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * A Minecraft account Ventura can sign in as.
 */
public record MinecraftAccount(
        AccountType type,
        String name,
        UUID uuid,
        String accessToken,
        String refreshToken,
        long expiresAt,
        String xuid,
        long addedAt) {

    public boolean isOffline() {
        return this.type == AccountType.OFFLINE;
    }

    /**
     * A blank refresh token counts the same as a missing one.
     */
    public boolean hasRefreshToken() {
        return this.refreshToken != null && !this.refreshToken.isBlank();
    }

    /**
     * A null or blank token is always expired. An expiresAt of zero or below means no known
     * expiry, so a non-blank token then never expires by time. With expiresAt 1000 and a clock
     * reading of 1000, the token is expired.
     */
    public boolean isExpired() {
        return this.accessToken == null || this.accessToken.isBlank()
                || this.expiresAt > 0L && System.currentTimeMillis() >= this.expiresAt;
    }

    /** A copy with refreshed credentials. */
    public MinecraftAccount withSession(String accessToken, String refreshToken, long expiresAt) {
        // Only the three credential fields change; type, name, uuid, xuid and addedAt carry over.
        return new MinecraftAccount(this.type, this.name, this.uuid, accessToken, refreshToken, expiresAt,
                this.xuid, this.addedAt);
    }

    /** Single-letter avatar shown in the account list. */
    public String initial() {
        return this.name == null || this.name.isEmpty() ? "?" : this.name.substring(0, 1).toUpperCase();
    }

    /** The first 8 hex digits of the UUID, for display. */
    public String shortUuid() {
        // UUID.toString gives the 8-4-4-4-12 form, so these eight characters are its first group.
        String id = this.uuid.toString();
        return id.substring(0, 8);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", this.type.name());
        json.addProperty("name", this.name);
        json.addProperty("uuid", this.uuid.toString());
        // A null access token is stored as an empty string.
        json.addProperty("accessToken", this.accessToken == null ? "" : this.accessToken);
        if (this.refreshToken != null) {
            json.addProperty("refreshToken", this.refreshToken);
        }
        json.addProperty("expiresAt", this.expiresAt);
        if (this.xuid != null) {
            json.addProperty("xuid", this.xuid);
        }
        json.addProperty("addedAt", this.addedAt);
        return json;
    }

    public static MinecraftAccount fromJson(JsonObject json) {
        // valueOf throws on an unknown type name, and a missing type, name or uuid key also makes
        // loading fail.
        AccountType type = AccountType.valueOf(json.get("type").getAsString());
        String name = json.get("name").getAsString();
        UUID uuid = UUID.fromString(json.get("uuid").getAsString());
        String accessToken = json.has("accessToken") ? json.get("accessToken").getAsString() : "";
        String refreshToken = json.has("refreshToken") ? json.get("refreshToken").getAsString() : null;
        long expiresAt = json.has("expiresAt") ? json.get("expiresAt").getAsLong() : 0L;
        String xuid = json.has("xuid") ? json.get("xuid").getAsString() : null;
        // A record without addedAt is stamped with the time it was loaded.
        long addedAt = json.has("addedAt") ? json.get("addedAt").getAsLong() : System.currentTimeMillis();
        return new MinecraftAccount(type, name, uuid, accessToken, refreshToken, expiresAt, xuid, addedAt);
    }
}
