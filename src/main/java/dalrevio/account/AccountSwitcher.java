package dalrevio.account;

import dalrevio.account.auth.MicrosoftAuth;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;
import com.mojang.authlib.yggdrasil.YggdrasilEnvironment;
import com.mojang.authlib.yggdrasil.YggdrasilUserApiService;

import eu.galmerix.VenturaEntrypoint;
import eu.syrino.misc.misc.GameAccessor;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.User;
import net.minecraft.client.multiplayer.AccountProfileKeyPairManager;

/**
 * Applies an account to the running game by swapping the session {@link User} and the services that
 * hang off it:
 * <ul>
 *   <li>Microsoft: refresh the stored token when it has expired, build a normal online session, and
 *       look the profile up against Mojang.</li>
 *   <li>Session: use the username + access token as stored, without refreshing them.</li>
 *   <li>Offline: no authentication at all.</li>
 * </ul>
 * The session the game was launched with is captured once so it can be restored later.
 */
public final class AccountSwitcher implements GameAccessor {
    /**
     * The launcher fields below are written only inside captureLauncherSession while holding this
     * lock.
     */
    private static final Object LAUNCHER_LOCK = new Object();
    private static boolean launcherCaptured;
    private static User launcherUser;
    private static Object launcherUserApiService;
    private static Object launcherUserPropertiesFuture;
    private static Object launcherProfileFuture;
    private static Object launcherProfileKeyPairManager;

    private AccountSwitcher() {
    }

    /**
     * True when the game is not in a world and has no active connection, so its {@link User} can be
     * swapped without tearing down a live session.
     */
    public static boolean canSwitchNow() {
        return gameClient.level == null && gameClient.getConnection() == null;
    }

    /** Remembers the launcher's session and its services the first time this is called. */
    public static void captureLauncherSession() {
        synchronized (LAUNCHER_LOCK) {
            // Capture runs at most once. A failed attempt (missing field, non-User value or
            // exception) leaves launcherCaptured false, so a later call tries again.
            if (launcherCaptured) {
                return;
            }
            try {
                Field userField = MinecraftFields.get("user");
                if (userField == null) {
                    return;
                }
                Object current = userField.get(gameClient);
                if (!(current instanceof User user)) {
                    return;
                }
                launcherUser = user;
                // These reads give null when a field is absent or unreadable.
                // restoreLauncherSession then leaves that field as it is instead of writing null
                // into the game.
                launcherUserApiService = readField("userApiService");
                launcherUserPropertiesFuture = readField("userPropertiesFuture");
                launcherProfileFuture = readField("profileFuture");
                launcherProfileKeyPairManager = readField("profileKeyPairManager");
                // This is set only after every read, so a throw above still leaves the capture
                // retryable.
                launcherCaptured = true;
                VenturaEntrypoint.LOGGER.info("[Ventura] captured launcher session for {} ({})", user.getName(),
                        user.getProfileId());
            } catch (Throwable throwable) {
                VenturaEntrypoint.LOGGER.warn("[Ventura] could not capture the launcher session", throwable);
            }
        }
    }

    public static boolean hasLauncherSession() {
        captureLauncherSession();
        return launcherCaptured && launcherUser != null;
    }

    public static boolean isLauncherCurrent() {
        captureLauncherSession();
        // This compares references, so it is true only while the exact captured User object is
        // installed, not another one with the same name or UUID.
        return launcherUser != null && gameClient.getUser() == launcherUser;
    }

    public static String launcherName() {
        captureLauncherSession();
        return launcherUser == null ? null : launcherUser.getName();
    }

    public static UUID launcherUuid() {
        captureLauncherSession();
        return launcherUser == null ? null : launcherUser.getProfileId();
    }

    /** Puts the captured launcher session back. The swap happens on the client thread. */
    public static void restoreLauncherSession(Runnable onSuccess, Consumer<String> onError) {
        captureLauncherSession();
        if (launcherUser == null) {
            onError.accept("There is no launcher session to restore.");
            return;
        }
        if (!canSwitchNow()) {
            onError.accept("Disconnect from the server before switching accounts.");
            return;
        }
        User user = launcherUser;
        // canSwitchNow was checked on the calling thread, but the field writes happen later on the
        // client thread.
        gameClient.execute(() -> {
            try {
                // When the launcher User is already installed, nothing is swapped. The selection
                // is still recorded below.
                if (gameClient.getUser() != user) {
                    setFieldIfPresent("user", user);
                    setFieldIfPresent("userApiService", launcherUserApiService);
                    setFieldIfPresent("userPropertiesFuture", launcherUserPropertiesFuture);
                    setFieldIfPresent("profileFuture", launcherProfileFuture);
                    setFieldIfPresent("profileKeyPairManager", launcherProfileKeyPairManager);
                }
                AccountStore.get().setSelectedUuid(user.getProfileId());
                onSuccess.run();
            } catch (Throwable throwable) {
                VenturaEntrypoint.LOGGER.warn("[Ventura] could not restore the launcher session", throwable);
                onError.accept("Could not restore the launcher session: " + throwable.getMessage());
            }
        });
    }

    /** True when the given account is the one the game is currently signed in as. */
    public static boolean isCurrent(MinecraftAccount account) {
        // This matches on profile UUID only, so an account of another type with the same UUID also
        // counts as current.
        return account != null
                && gameClient.getUser() != null
                && gameClient.getUser().getProfileId().equals(account.uuid());
    }

    /** The name-based offline-mode UUID for a given username (the vanilla "OfflinePlayer:" scheme). */
    public static UUID offlineUuid(String name) {
        // The mapping is deterministic and case-sensitive: a given name always yields the same
        // version-3 UUID, and "steve" and "Steve" give different ones.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return null when the username is valid, otherwise a human-readable reason it is not.
     */
    public static String validateName(String name) {
        // Null is treated as empty and fails the length check. Surrounding spaces are ignored, so
        // " abc " is accepted.
        String value = name == null ? "" : name.trim();
        // Length is counted after trimming, so "ab" (2 characters) and any 17-character name are
        // both rejected.
        if (value.length() < 3 || value.length() > 16) {
            return "Usernames must be 3–16 characters.";
        }
        if (!value.matches("[A-Za-z0-9_]+")) {
            return "Usernames can only contain letters, numbers and underscores.";
        }
        return null;
    }

    /**
     * Makes the given account the session the game is signed in as. Network work runs off the render
     * thread; the session swap itself happens on it. Callbacks from the worker are delivered on the
     * client thread.
     */
    public static void switchTo(MinecraftAccount account, Runnable onSuccess, Consumer<String> onError) {
        if (!canSwitchNow()) {
            onError.accept("Disconnect from the server before switching accounts.");
            return;
        }
        captureLauncherSession();
        Thread worker = new Thread(() -> {
            try {
                MinecraftAccount resolved = account;
                // Only expired Microsoft accounts are refreshed. Session and Offline accounts go
                // through unchanged even when isExpired() is true.
                if (resolved.type() == AccountType.MICROSOFT && resolved.isExpired()) {
                    // An AuthException thrown here is reported with its own message by the catch
                    // below.
                    MicrosoftAuth.Session session = MicrosoftAuth.refresh(account.refreshToken());
                    // When the refresh response omits the refresh token or XUID, the stored ones
                    // are kept. addedAt is carried over from the original account.
                    resolved = new MinecraftAccount(AccountType.MICROSOFT, session.name(), session.uuid(),
                            session.accessToken(),
                            session.refreshToken() == null ? account.refreshToken() : session.refreshToken(),
                            session.expiresAt(),
                            session.xuid() == null ? account.xuid() : session.xuid(),
                            account.addedAt());
                    // A refresh that yields a different UUID changes the identity, so drop the old row.
                    if (!resolved.uuid().equals(account.uuid())) {
                        AccountStore.get().remove(account);
                        AccountStore.get().add(resolved);
                    } else {
                        AccountStore.get().update(resolved);
                    }
                }

                MinecraftAccount target = resolved;
                // Resolving the Mojang profile is network work, so do it here on the background thread.
                // Only the session swap below needs the render thread.
                ProfileResult profile = target.isOffline() ? null : fetchProfile(target.uuid());
                // apply writes the game's fields, so it runs on the client thread. onSuccess and
                // onError are invoked there too.
                gameClient.execute(() -> {
                    if (!canSwitchNow()) {
                        onError.accept("Disconnect from the server before switching accounts.");
                        return;
                    }
                    try {
                        apply(target, profile);
                        onSuccess.run();
                    } catch (Throwable throwable) {
                        VenturaEntrypoint.LOGGER.warn("[Ventura] account switch failed", throwable);
                        onError.accept("Could not switch accounts: " + throwable.getMessage());
                    }
                });
            } catch (MicrosoftAuth.AuthException exception) {
                gameClient.execute(() -> onError.accept(exception.getMessage()));
            } catch (Throwable throwable) {
                VenturaEntrypoint.LOGGER.warn("[Ventura] account switch failed", throwable);
                gameClient.execute(() -> onError.accept("Could not switch accounts: " + throwable.getMessage()));
            }
        }, "Ventura-AccountSwitch");
        // The thread is a daemon so that a pending switch does not keep the JVM alive at exit.
        worker.setDaemon(true);
        worker.start();
    }

    /** Looks the profile up against Mojang so skins and textures resolve. */
    private static ProfileResult fetchProfile(UUID uuid) {
        try {
            return new YggdrasilAuthenticationService(proxy()).createMinecraftSessionService().fetchProfile(uuid, true);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /** Swaps the running game's session to the given account. Must be called on the render thread. */
    private static void apply(MinecraftAccount account, ProfileResult profile) throws Exception {
        Proxy proxy = proxy();

        // Offline and partial accounts still produce a User: a null token becomes "", and a null
        // or blank XUID becomes empty.
        User user = new User(
                account.name(),
                account.uuid(),
                account.accessToken() == null ? "" : account.accessToken(),
                account.xuid() == null || account.xuid().isBlank()
                        ? Optional.empty() : Optional.of(account.xuid()),
                Optional.empty());

        UserApiService userApiService = account.isOffline()
                ? UserApiService.OFFLINE
                : new YggdrasilUserApiService(user.getAccessToken(), proxy, YggdrasilEnvironment.PROD.getEnvironment());

        CompletableFuture<UserApiService.UserProperties> userProperties = account.isOffline()
                ? CompletableFuture.completedFuture(UserApiService.OFFLINE_PROPERTIES)
                : CompletableFuture.supplyAsync(() -> {
                    try {
                        return userApiService.fetchProperties();
                    } catch (Throwable throwable) {
                        return UserApiService.OFFLINE_PROPERTIES;
                    }
                });

        ProfileResult resolved = profile != null
                ? profile
                : new ProfileResult(new GameProfile(account.uuid(), account.name()));

        // Every field must exist. setField throws on a missing one, and switchTo reports that
        // through onError.
        setField("user", user);
        setField("userApiService", userApiService);
        setField("userPropertiesFuture", userProperties);
        setField("profileFuture", CompletableFuture.completedFuture(resolved));
        // A new key-pair manager, bound to this account's UUID and API service, replaces the
        // previous session's one.
        setField("profileKeyPairManager",
                new AccountProfileKeyPairManager(userApiService, account.uuid(), Path.of("profilekeys")));

        AccountStore.get().setSelectedUuid(account.uuid());
    }

    private static Proxy proxy() {
        try {
            Field field = MinecraftFields.proxy();
            // When the proxy field is missing or unreadable, NO_PROXY is used and lookups go out
            // directly.
            return field == null ? Proxy.NO_PROXY : (Proxy) field.get(gameClient);
        } catch (Throwable throwable) {
            return Proxy.NO_PROXY;
        }
    }

    private static void setField(String name, Object value) throws Exception {
        Field field = MinecraftFields.get(name);
        if (field == null) {
            throw new IllegalStateException("Minecraft." + name + " is missing");
        }
        field.set(gameClient, value);
    }

    /** Like {@link #setField}, but leaves the field alone when there is no value to put back. */
    private static void setFieldIfPresent(String name, Object value) throws Exception {
        // Null means the value was not captured, so the live field keeps its current value.
        if (value == null) {
            return;
        }
        setField(name, value);
    }

    private static Object readField(String name) {
        try {
            Field field = MinecraftFields.get(name);
            return field == null ? null : field.get(gameClient);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /** Reflective access to the Minecraft fields this class needs. */
    private static final class MinecraftFields {

        /**
         * This returns null instead of throwing when the field is absent or cannot be made
         * accessible. setField treats that as fatal, while readField and proxy fall back.
         */
        private static java.lang.reflect.Field get(String name) {
            try {
                java.lang.reflect.Field field = net.minecraft.client.Minecraft.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable throwable) {
                return null;
            }
        }

        private static java.lang.reflect.Field proxy() {
            return get("proxy");
        }
    }
}
