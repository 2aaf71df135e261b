// Stand-in for Minecraft's User (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import java.util.Optional;
import java.util.UUID;

/** The signed-in session: name, profile id, token and optional Xbox ids. */
public class User {
    private final String name;
    private final UUID uuid;
    private final String accessToken;
    private final Optional<String> xuid;
    private final Optional<String> clientId;

    public User(String name, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.xuid = xuid;
        this.clientId = clientId;
    }

    public String getName() {
        return this.name;
    }

    public UUID getProfileId() {
        return this.uuid;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public Optional<String> getXuid() {
        return this.xuid;
    }

    public Optional<String> getClientId() {
        return this.clientId;
    }
}
