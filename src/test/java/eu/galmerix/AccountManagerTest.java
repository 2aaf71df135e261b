package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalrevio.account.auth.MicrosoftAuth;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.auth.MicrosoftSignIn;

/**
 * The account manager at 1280x720: its window is drawn at scale 1.5 from (70, 60), so a point
 * (u, v) of its 760x400 layout is at (70 + 1.5u, 60 + 1.5v) on the display.
 */
class AccountManagerTest {
    private static final String ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice_7".getBytes(StandardCharsets.UTF_8)).toString();
    private static final String LAUNCHER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)).toString();

    @Test
    void accountsAreAddedUsedRemovedAndKeptAcrossARestart() throws Exception {
        try (MicrosoftSignIn signIn = new MicrosoftSignIn(0, "session-token")) {
            Path dir = Files.createTempDirectory("ventura-accounts");
            Path file = dir.resolve("config/ventura/accounts.json");
            try (GameProcess game = openAccountManager(dir, signIn)) {
                game.click(1078, 274, 1); // Offline tab
                game.click(661, 421, 1); // Add offline with no name
                Thread.sleep(1000);
                assertFalse(Files.exists(file), "an empty name is refused");
                game.click(871, 360, 1);
                game.type("Alice_7");
                game.click(661, 421, 1);
                GameProcess.awaitFile(file, text -> text.contains("\"selected\": \"" + ALICE));

                game.click(871, 403, 1); // Session tab, under the selected account
                game.click(871, 489, 1);
                game.type("session-token");
                game.click(661, 550, 1);
                GameProcess.awaitFile(file, text -> text.contains("\"selected\": \"" + MicrosoftSignIn.id(MicrosoftSignIn.SESSION_NAME)));

                game.click(662, 403, 1); // Microsoft tab: the device code is signed in on the stand-in's second poll
                game.click(719, 492, 1);
                GameProcess.awaitFile(file, text -> text.contains("\"selected\": \"" + MicrosoftSignIn.id(MicrosoftSignIn.NAME)) && text.contains("\"refreshToken\""));

                game.click(316, 552, 1); // third card, Alice_7
                game.click(661, 298, 1); // Use account
                GameProcess.awaitFile(file, text -> text.contains("\"selected\": \"" + ALICE));
                game.click(316, 465, 1); // second card, the session
                game.click(835, 298, 1); // Remove
                GameProcess.awaitFile(file, text -> !text.contains(MicrosoftSignIn.SESSION_NAME));
                game.click(469, 255, 1); // Restore the launcher session
                GameProcess.awaitFile(file, text -> text.contains("\"selected\": \"" + LAUNCHER));
            }
            try (GameProcess game = openAccountManager(dir, signIn)) {
                game.click(316, 465, 1); // the kept Alice_7 under the kept Microsoft account
                game.click(661, 298, 1);
                String text = GameProcess.awaitFile(file, saved -> saved.contains("\"selected\": \"" + ALICE));
                assertTrue(text.contains("\"MICROSOFT\"") && text.contains(MicrosoftSignIn.NAME), text);
            }
        }
    }

    @Test
    void theAccountSelfCheckPassesIncludingACorruptFile() throws Exception {
        try (MicrosoftSignIn signIn = new MicrosoftSignIn(0, "session-token");
             GameProcess game = new GameProcess(concat(signIn.properties(), "-Dventura.accountSmokeTest=true",
                     "-Dventura.accountSmokeTest.store=true", "-Dventura.accountSmokeTest.switch=true", "-Dventura.accountSmokeTest.devicecode=true"))) {
            for (String check : new String[]{"add", "persist", "reload", "remove", "corrupt", "null-token", "restore-count"}) {
                game.await("account store check " + check + ": PASS");
            }
            for (String check : new String[]{"identity", "uuid", "name", "profile"}) {
                game.await("account restore check restore-" + check + ": PASS");
            }
            game.await("device code STAND-IN at");
            game.await("device flow cancelled");
            assertTrue(game.lines().stream().noneMatch(line -> line.contains(": FAIL")), String.join("\n", game.lines()));
        }
    }

    @Test
    void signInRefusesBadTokensAMissingApplicationIdAndAFailedRefresh() throws Exception {
        try (MicrosoftSignIn signIn = new MicrosoftSignIn(0, "session-token")) {
            System.clearProperty("ventura.auth.clientId");
            assertEquals("No Microsoft application id is set (ventura.auth.clientId).", assertThrows(MicrosoftAuth.AuthException.class, MicrosoftAuth::requestDeviceCode).getMessage());
            for (String property : signIn.properties()) {
                String[] pair = property.substring(2).split("=", 2);
                System.setProperty(pair[0], pair[1]);
            }
            assertEquals("The access token is invalid or expired.", assertThrows(MicrosoftAuth.AuthException.class, () -> MicrosoftAuth.fromAccessToken("forged")).getMessage());
            assertEquals("Could not refresh the Microsoft session; sign in again.", assertThrows(MicrosoftAuth.AuthException.class, () -> MicrosoftAuth.refresh("unknown")).getMessage());
            assertEquals("This account has no refresh token; sign in again.", assertThrows(MicrosoftAuth.AuthException.class, () -> MicrosoftAuth.refresh(null)).getMessage());
            MicrosoftAuth.DeviceCode code = MicrosoftAuth.requestDeviceCode();
            assertEquals("Sign-in cancelled.", assertThrows(MicrosoftAuth.AuthException.class, () -> MicrosoftAuth.awaitLogin(code, () -> true, progress -> {
            })).getMessage());
            MicrosoftAuth.Session session = MicrosoftAuth.awaitLogin(code, () -> false, progress -> {
            });
            assertEquals(MicrosoftSignIn.NAME, MicrosoftAuth.refresh(session.refreshToken()).name());
        }
    }

    private static GameProcess openAccountManager(Path dir, MicrosoftSignIn signIn) throws Exception {
        GameProcess game = new GameProcess(dir, signIn.properties());
        game.await("screen: dalrevio.gui.MainMenuScreen");
        game.await("HUD layout ready");
        game.click(934, 346, 1);
        game.await("screen: dalrevio.gui.AccountManagerScreen");
        Thread.sleep(1000); // the screen's opening animation
        return game;
    }

    private static String[] concat(String[] first, String... rest) {
        String[] all = java.util.Arrays.copyOf(first, first.length + rest.length);
        System.arraycopy(rest, 0, all, first.length, rest.length);
        return all;
    }
}
