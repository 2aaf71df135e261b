// Stand-in for Minecraft's AccountProfileKeyPairManager (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.minecraft.UserApiService;

import java.nio.file.Path;
import java.util.UUID;

/** The key-pair manager of one account; the stand-in fetches no keys. */
public class AccountProfileKeyPairManager implements ProfileKeyPairManager {
    private final UserApiService userApiService;
    private final UUID profileId;
    private final Path profileKeyPairPath;

    public AccountProfileKeyPairManager(UserApiService userApiService, UUID profileId, Path gameDirectory) {
        this.userApiService = userApiService;
        this.profileId = profileId;
        this.profileKeyPairPath = gameDirectory.resolve(profileId + ".json");
    }

    public UUID getProfileId() {
        return this.profileId;
    }

    @Override
    public boolean shouldRefreshKeyPair() {
        return false;
    }
}
