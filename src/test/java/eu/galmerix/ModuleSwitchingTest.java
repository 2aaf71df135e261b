package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Modules switched by their keys, a mouse button and their Click GUI cards in one started client with the stand-in
 * world joined, seen in the ArrayList HUD at the top right (one row per enabled module outside RENDER; Sprint's
 * is there from the start) and the notification in the middle; then their saved state over a restart.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModuleSwitchingTest {
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        game = GameProcess.joined("{\"name\": \"Anti Bot\", \"key\": 78, \"keyLocation\": \"KEYBOARD\", \"settings\": {\"NPC\": \"true\"}}, "
                + "{\"name\": \"Auto Totem\", \"key\": 2, \"keyLocation\": \"MOUSE\", \"settings\": {\"Activate On\": \"12.0\"}}, "
                + "{\"name\": \"User Interface\", \"enabled\": true, \"key\": 85, \"keyLocation\": \"KEYBOARD\"}");
        awaitRows(1);
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** Whether a HUD panel (dark blue) covers the sky (full blue) at this point. */
    private static boolean drawn(int x, int y) throws Exception {
        String[] rgb = GameProcess.pixel(x, y).split(",");
        return Integer.parseInt(rgb[2]) < 200;
    }

    /** The ArrayList's rows, each 51 pixels below the one before, in a strip of the display's top right corner. */
    private static int rows() throws Exception {
        Process process = new ProcessBuilder("import", "-window", "root", "-crop", "280x200+1000+0", "-depth", "8", "rgb:-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        process.waitFor();
        int rows = 0;
        for (boolean drawn = true; drawn && rows < 4; rows += drawn ? 1 : 0) {
            drawn = false;
            for (int x = 0; x < 280; x++) {
                drawn |= (rgb[((28 + 51 * rows) * 280 + x) * 3 + 2] & 255) < 200;
            }
        }
        return rows;
    }

    private static void awaitRows(int expected) throws Exception {
        int rows = -1;
        for (int i = 0; i < 50 && rows != expected; i++) {
            Thread.sleep(200);
            rows = rows();
        }
        assertEquals(expected, rows, "ArrayList rows");
    }

    /** Holds the key for a second, as a busy client may draw a frame in between, then waits for the line it causes. */
    private static void press(String key, String regex) throws Exception {
        int from = game.lines().size();
        game.hold(key, 1000);
        game.await(from, regex);
    }

    @Test
    @Order(1)
    void boundKeyTogglesTheModuleWithANotificationAndAnArrayListRow() throws Exception {
        game.hold("n", 1000);
        boolean notified = false;
        for (int i = 0; i < 30 && !notified; i++) {
            notified = drawn(600, 420);
        }
        assertTrue(notified, "no notification");
        awaitRows(2);
        Thread.sleep(1000); // Toggle: the key's release leaves it on
        awaitRows(2);
        game.hold("n", 1000);
        awaitRows(1);
    }

    @Test
    @Order(2)
    void boundMouseButtonTogglesTheModule() throws Exception {
        game.click(640, 600, 2); // the middle button, bound to Auto Totem as MOUSE 2
        awaitRows(2);
        game.click(640, 600, 2);
        awaitRows(1);
    }

    @Test
    @Order(3)
    void clickGuiCardTogglesTheModuleAndBindsAKeyOnHoldThatKeepsItOnOnlyWhileHeld() throws Exception {
        game.click(640, 700, 0); // away from the sidebar, which widens when the pointer is over it
        press("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
        Thread.sleep(1500);
        game.click(300, 76, 1); // the first Combat card, Aim Assist
        press("Shift_R", "screen: none");
        awaitRows(2);
        press("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
        Thread.sleep(1500);
        game.click(300, 76, 1);
        game.click(300, 76, 3); // opens the card's settings, then its Activation list
        game.click(360, 160, 3);
        game.click(200, 207, 1); // Hold
        game.click(200, 289, 1); // Bind, below the open list: the next key is bound
        game.hold("o", 1000);
        press("Shift_R", "screen: none");
        awaitRows(1);
        new ProcessBuilder("xdotool", "keydown", "o").start().waitFor();
        awaitRows(2);
        Thread.sleep(1000);
        awaitRows(2);
        new ProcessBuilder("xdotool", "keyup", "o").start().waitFor();
        awaitRows(1);
    }

    @Test
    @Order(4)
    void sprintIsOnByDefaultAndUserInterfaceSwitchesTheHud() throws Exception {
        press("w", "sent ServerboundPlayerCommandPacket .*action=START_SPRINTING");
        game.hold("u", 1000);
        awaitRows(0);
        game.hold("u", 1000);
        awaitRows(1);
    }

    @Test
    @Order(5)
    void enabledStateKeysAndSettingsAreSavedAndRestoredOverARestart() throws Exception {
        game.hold("n", 1000);
        awaitRows(2);
        game.close();
        JsonObject antiBot = module(game.gameDir, "Anti Bot");
        assertEquals("true", antiBot.get("enabled").getAsString());
        assertEquals(78, antiBot.get("key").getAsInt());
        assertEquals("true", antiBot.getAsJsonObject("settings").get("NPC").getAsString());
        JsonObject autoTotem = module(game.gameDir, "Auto Totem");
        assertEquals("MOUSE", autoTotem.get("keyLocation").getAsString());
        assertEquals("12.0", autoTotem.getAsJsonObject("settings").get("Activate On").getAsString());
        assertEquals(79, module(game.gameDir, "Aim Assist").get("key").getAsInt()); // bound in the Click GUI

        game = new GameProcess(game.gameDir);
        game.await("screen: dalrevio.gui.MainMenuScreen");
        game.join("joined the stand-in world");
        awaitRows(2);
        game.hold("n", 1000);
        awaitRows(1);
    }

    @Test
    @Order(6)
    void corruptConfigLeavesTheDefaultsAndTheClientStarts() throws Exception {
        Path gameDir = Files.createTempDirectory("ventura-game");
        Files.createDirectories(gameDir.resolve("config/ventura"));
        Files.writeString(gameDir.resolve("config/ventura/config.json"), "{\"modules\": [{\"name\": \"Sprint\", \"enabled\": fal");
        try (GameProcess corrupt = new GameProcess(gameDir)) {
            corrupt.await("screen: dalrevio.gui.MainMenuScreen");
        }
        assertEquals("true", module(gameDir, "Sprint").get("enabled").getAsString());
        assertEquals(344, module(gameDir, "Click UI").get("key").getAsInt());
    }

    private static JsonObject module(Path gameDir, String name) throws Exception {
        for (JsonElement module : JsonParser.parseString(Files.readString(gameDir.resolve("config/ventura/config.json")))
                .getAsJsonObject().getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("name").getAsString().equals(name)) {
                return module.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + name + " in the saved config");
    }
}
