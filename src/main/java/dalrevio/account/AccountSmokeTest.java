/*
 * Runs opt-in self-checks of the saved-account store and of account switching, each gated by a JVM
 * system property read with Boolean.getBoolean. install starts daemon threads that poll until the
 * client is ready, then hand screen and account work to the client thread through execute.
 * runStoreChecks backs up accounts.json, runs add, persist, reload, remove, corrupt-file and
 * null-token cases against the singleton and against fresh instances built by reflection, then
 * writes the backup back. Results are reported only as PASS or FAIL log lines.
 */
package dalrevio.account;

import dalrevio.account.auth.MicrosoftAuth;
import dalrevio.gui.AccountManagerScreen;
import dalrevio.gui.MainMenuScreen;

import eu.galmerix.VenturaEntrypoint;
import eu.syrino.misc.misc.GameAccessor;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class AccountSmokeTest implements GameAccessor {
    /**
     * Never instantiated; every member is static.
     */
    private AccountSmokeTest() {
    }

    /**
     * The store check and the switch smoke test are independent: with only
     * ventura.accountSmokeTest.store set, the store thread starts and the method returns at the
     * second property check.
     */
    public static void install() {
        if (Boolean.getBoolean("ventura.accountSmokeTest.store")) {
            Thread storeThread = new Thread(AccountSmokeTest::runStoreChecks, "Ventura-AccountStoreCheck");
            storeThread.setDaemon(true);
            storeThread.start();
        }
        if (!Boolean.getBoolean("ventura.accountSmokeTest")) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                // One 90 second deadline covers both waits, so time spent waiting for the gui
                // leaves less time for the menu wait.
                long deadline = System.currentTimeMillis() + 90_000L;
                Minecraft client = Minecraft.getInstance();
                // Minecraft.getInstance is re-read every 250 ms because it can be null, or have no
                // gui yet, early in startup.
                while (!(client != null && client.gui != null) && System.currentTimeMillis() < deadline) {
                    Thread.sleep(250L);
                    client = Minecraft.getInstance();
                }
                if (client == null || client.gui == null) {
                    VenturaEntrypoint.LOGGER.warn("[Ventura] account smoke test: client never became ready");
                    return;
                }

                // Wait (until the deadline) for the main menu before opening anything on top of it.
                boolean atMenu = false;
                while (System.currentTimeMillis() < deadline) {
                    // The menu only counts when there is no world and no server connection, so the
                    // switch never runs during play.
                    if (client.gui.screen() instanceof MainMenuScreen && client.level == null && client.getConnection() == null) {
                        atMenu = true;
                        break;
                    }
                    Thread.sleep(250L);
                }
                // Copies into new locals because atMenu and client are reassigned above and
                // lambdas can only capture effectively final variables.
                boolean finalAtMenu = atMenu;
                Minecraft readyClient = client;
                client.execute(() -> {
                    VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: opening account manager (menu={})", finalAtMenu);
                    AccountManagerScreen.open();

                    // Logs the current screen class every 2 seconds, six times (about 12 seconds),
                    // reading the screen on the client thread each time.
                    Thread screenProbe = new Thread(() -> {
                        for (int i = 0; i < 6; i++) {
                            try {
                                Thread.sleep(2_000L);
                            } catch (InterruptedException ignored) {
                                return;
                            }
                            readyClient.execute(() -> {
                                Screen screen = readyClient.gui.screen();
                                VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: current screen = {}", screen == null ? "null" : screen.getClass().getName());
                            });
                        }
                    }, "Ventura-ScreenProbe");
                    screenProbe.setDaemon(true);
                    screenProbe.start();

                    // Switching needs its own property on top of ventura.accountSmokeTest; without
                    // it only the screen is opened and probed.
                    if (!Boolean.getBoolean("ventura.accountSmokeTest.switch")) {
                        return;
                    }
                    if (!finalAtMenu) {
                        VenturaEntrypoint.LOGGER.warn("[Ventura] account smoke test: not at the menu, skipping the switch check");
                        return;
                    }
                    List<MinecraftAccount> accounts = AccountStore.get().accounts();
                    // With an empty store a temporary offline account is added so there is
                    // something to switch to; removeAfter passes it to verifyRestore, which
                    // deletes it after the restore.
                    boolean temporary = accounts.isEmpty();
                    if (temporary) {
                        MinecraftAccount probe = new MinecraftAccount(AccountType.OFFLINE, "RestoreCheck",
                                AccountSwitcher.offlineUuid("RestoreCheck"), "", null, 0L, null, System.currentTimeMillis());
                        AccountStore.get().add(probe);
                        accounts = AccountStore.get().accounts();
                        VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: created a temporary offline account");
                    }
                    // AccountStore.add inserts at index 0, so when the temporary account was just
                    // added it is the one picked here.
                    MinecraftAccount account = accounts.get(0);
                    final boolean removeAfter = temporary;
                    VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: switching to {} ({})", account.name(), account.type());
                    // On success the new identity is logged and the launcher session restore is
                    // verified; a failure is only logged.
                    AccountSwitcher.switchTo(account, () -> {
                        VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: switched to {} ({}) profile={}#{}", gameClient.getUser().getName(), gameClient.getUser().getProfileId(), gameClient.getGameProfile().name(), gameClient.getGameProfile().id());
                        verifyRestore(removeAfter ? account : null);
                    }, failure -> VenturaEntrypoint.LOGGER.error("[Ventura] account smoke test failed: {}", failure));

                    // An AuthException from awaitLogin is logged at info level as a cancellation,
                    // while any other error, including one from requestDeviceCode, is logged as an
                    // error.
                    if (Boolean.getBoolean("ventura.accountSmokeTest.devicecode")) {
                        Thread deviceCodeThread = new Thread(() -> {
                            try {
                                MicrosoftAuth.DeviceCode code = MicrosoftAuth.requestDeviceCode();
                                VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: device code {} at {} (interval {}s)", code.userCode(), code.verificationUri(), code.intervalSeconds());
                                try {
                                    MicrosoftAuth.awaitLogin(code, () -> true, ignored -> {
                                    });
                                } catch (MicrosoftAuth.AuthException expected) {
                                    VenturaEntrypoint.LOGGER.info("[Ventura] account smoke test: device flow cancelled ({})", expected.getMessage());
                                }
                            } catch (Throwable error) {
                                VenturaEntrypoint.LOGGER.error("[Ventura] account smoke test: device code request failed", error);
                            }
                        }, "Ventura-DeviceCodeSmokeTest");
                        deviceCodeThread.setDaemon(true);
                        deviceCodeThread.start();
                    }
                });
            } catch (Throwable error) {
                // Catches InterruptedException from the sleeps and errors before execute is
                // called; the task handed to execute runs later on the client thread, so its
                // exceptions are not caught here.
                VenturaEntrypoint.LOGGER.warn("[Ventura] account smoke test could not run", error);
            }
        }, "Ventura-AccountSmokeTest");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A null removeAfter keeps the account list unchanged. Without a launcher UUID it logs
     * restore-snapshot as FAIL and skips the restore.
     */
    private static void verifyRestore(MinecraftAccount removeAfter) {
        String expectedName = AccountSwitcher.launcherName();
        UUID expectedUuid = AccountSwitcher.launcherUuid();
        if (expectedUuid == null) {
            checkRestore("restore-snapshot", false);
            return;
        }
        // The temporary account is removed before the four identity checks run, so the store is
        // back to its earlier state whatever the outcome.
        gameClient.execute(() -> AccountSwitcher.restoreLauncherSession(() -> {
            if (removeAfter != null) {
                AccountStore.get().remove(removeAfter);
            }
            checkRestore("restore-identity", AccountSwitcher.isLauncherCurrent());
            checkRestore("restore-uuid", expectedUuid.equals(gameClient.getUser().getProfileId()));
            checkRestore("restore-name", expectedName.equals(gameClient.getUser().getName()));
            checkRestore("restore-profile", gameClient.getGameProfile() != null && expectedUuid.equals(gameClient.getGameProfile().id()));
        }, error -> {
            checkRestore("restore-identity", false);
            VenturaEntrypoint.LOGGER.error("[Ventura] account restore check failed: {}", error);
        }));
    }

    private static void checkRestore(String name, boolean passed) {
        VenturaEntrypoint.LOGGER.info("[Ventura] account restore check {}: {}", name, passed ? "PASS" : "FAIL");
    }

    /**
     * Waits up to 60 seconds for the game directory, because the file path below is built from it.
     */
    private static void runStoreChecks() {
        try {
            long deadline = System.currentTimeMillis() + 60_000L;
            while ((Minecraft.getInstance() == null || Minecraft.getInstance().gameDirectory == null) && System.currentTimeMillis() < deadline) {
                Thread.sleep(250L);
            }
            if (Minecraft.getInstance() == null || Minecraft.getInstance().gameDirectory == null) {
                VenturaEntrypoint.LOGGER.error("[Ventura] account store check: client never became ready");
                return;
            }
        } catch (InterruptedException ignored) {
            return;
        }
        // Same location as AccountStore.file(): gameDirectory/config/ventura/accounts.json.
        Path file = Path.of(gameClient.gameDirectory.getAbsolutePath(), "config", "ventura", "accounts.json");
        // A null backup means the file did not exist; restore then deletes it instead of rewriting
        // it.
        byte[] backup = null;
        int originalCount = 0;
        try {
            Files.createDirectories(file.getParent());
            if (Files.exists(file)) {
                backup = Files.readAllBytes(file);
            }
            AccountStore store = AccountStore.get();
            // Saved so restore-count can confirm that the checks left the same number of accounts
            // behind.
            originalCount = store.accounts().size();

            MinecraftAccount probe = new MinecraftAccount(AccountType.OFFLINE, "VenturaStoreCheck",
                    AccountSwitcher.offlineUuid("VenturaStoreCheck"), "", null, 0L, null, System.currentTimeMillis());
            store.add(probe);
            check("add", store.accounts().stream().anyMatch(account -> account.uuid().equals(probe.uuid())));
            check("persist", Files.exists(file) && Files.readString(file).contains(probe.uuid().toString()));
            // reload builds a fresh instance that reads the file from disk, so this checks what
            // was written rather than the singleton's memory.
            check("reload", reload().accounts().stream().anyMatch(account -> account.uuid().equals(probe.uuid())));
            store.remove(probe);
            check("remove", reload().accounts().stream().noneMatch(account -> account.uuid().equals(probe.uuid())));

            // A corrupt file must not throw and must leave the account list empty.
            Files.writeString(file, "{ this is not valid json");
            check("corrupt", reload().accounts().isEmpty());
            // The original file is put back before the next case; otherwise the reload below would
            // see the corrupt file, load an empty list and save only the new account, and with 2
            // original accounts restore-count would compare 0 against 2.
            restore(file, backup);

            // An offline account without a token must persist too.
            MinecraftAccount withoutToken = new MinecraftAccount(AccountType.OFFLINE, "VenturaNoToken",
                    AccountSwitcher.offlineUuid("VenturaNoToken"), null, null, 0L, null, 0L);
            // Adding through this reloaded instance writes its list to disk; the singleton's
            // in-memory list is not updated by it.
            AccountStore nullTokenStore = reload();
            nullTokenStore.add(withoutToken);
            check("null-token", reload().accounts().stream().anyMatch(account -> account.uuid().equals(withoutToken.uuid())));
            nullTokenStore.remove(withoutToken);
            check("restore-count", reload().accounts().size() == originalCount);
        } catch (Throwable error) {
            VenturaEntrypoint.LOGGER.error("[Ventura] account store check crashed", error);
        } finally {
            // Runs even after a crash so the user's file always ends up as it was, or deleted if
            // it never existed.
            try {
                restore(file, backup);
                VenturaEntrypoint.LOGGER.info("[Ventura] account store check: finished, file restored");
            } catch (Throwable error) {
                VenturaEntrypoint.LOGGER.error("[Ventura] account store check could not restore the file", error);
            }
        }
    }

    /**
     * Throws on I/O errors; callers log them.
     */
    private static void restore(Path file, byte[] backup) throws Exception {
        if (backup != null) {
            Files.write(file, backup);
        } else {
            Files.deleteIfExists(file);
        }
    }

    /**
     * Reflection gets past the private constructor and the singleton, so each call loads the file
     * anew and leaves the shared instance untouched.
     */
    private static AccountStore reload() throws Exception {
        Constructor<AccountStore> constructor = AccountStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void check(String name, boolean passed) {
        VenturaEntrypoint.LOGGER.info("[Ventura] account store check {}: {}", name, passed ? "PASS" : "FAIL");
    }
}
