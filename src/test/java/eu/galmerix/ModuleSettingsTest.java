package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Module settings edited through the Click GUI (Right Shift) of one client joined to a server known to
 * run Polar, each kind through its own widget: a right click on a module's card opens its settings (the
 * cards sorted by name, two columns 46 apart, the window 1280x720). What was edited must be in
 * config/ventura/config.json after the quit and load back unchanged on a second start.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModuleSettingsTest {
    private static Path config;
    private static GameProcess game;
    private static JsonObject saved;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("ventura-settings");
        config = Files.createDirectories(dir.resolve("config/ventura")).resolve("config.json");
        Files.writeString(config, "{\"modules\": [" + ConfigurationsPageTest.CLICK_UI_SCALE_1 + ", {\"name\": \"Trigger Bot\", \"settings\": "
                + "{\"Attack Range\": \"5.0\", \"Attack Delay\": \"soon\", \"Sprinting\": \"NOPE\"}}]}");
        game = new GameProcess(dir);
        game.await("HUD layout ready");
        game.command("join play.hyperium.pl", "joined the stand-in world");
        Thread.sleep(1000);
        game.key("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
        Thread.sleep(1500);
        game.click(450, 170, 3); // Aim Assist, first of Combat
        Thread.sleep(1000);
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** Waits until the point shows the GUI's accent colour (the theme's purple), or no longer does. */
    private static void awaitAccent(boolean expected, int x, int y) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (true) {
            Color pixel = color(x, y);
            if ((pixel.getBlue() > 180 && pixel.getGreen() < 130) == expected) {
                return;
            }
            assertTrue(System.nanoTime() < end, (expected ? "no accent" : "still accent") + " at " + x + "," + y + ": " + pixel);
            Thread.sleep(100);
        }
    }

    private static Color color(int x, int y) throws Exception {
        String[] rgb = GameProcess.pixel(x, y).split(",");
        return new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
    }

    @Test
    @Order(1)
    void checkboxSwitchesABooleanSetting() throws Exception {
        awaitAccent(false, 647, 339);
        game.click(647, 339, 1); // Teams
        awaitAccent(true, 647, 339);
    }

    @Test
    @Order(2)
    void sliderSetsANumberWhereItIsHeldAndStopsAtItsEnd() throws Exception {
        game.click(554, 371, 0); // Range, 1 to 5: three quarters along
        game.hold("button1", 400);
        awaitAccent(true, 540, 371);
        awaitAccent(false, 570, 371);
        game.click(454, 401, 0); // Aim speed, 1 to 60, dragged past its end
        new ProcessBuilder("xdotool", "mousedown", "1").start().waitFor();
        Thread.sleep(300);
        game.click(900, 401, 0);
        new ProcessBuilder("xdotool", "mouseup", "1").start().waitFor();
        awaitAccent(true, 645, 401);
    }

    /** The popup of entity types; block, item, status effect and packet class settings share it. */
    @Test
    @Order(3)
    void selectionPopupAddsAnEntityType() throws Exception {
        game.click(454, 311, 3); // Targets
        game.click(640, 186, 1); // the popup's search field
        game.type("zombie");
        game.click(640, 227, 1); // Zombie, first of the filtered
        game.click(1200, 690, 1);
    }

    @Test
    @Order(4)
    void triggerBotShowsItsRangeCappedByPolarAndASlotUnticks() throws Exception {
        game.click(450, 170, 3); // Aim Assist folds, Trigger Bot (last of the left column) opens
        Thread.sleep(1000);
        game.click(450, 538, 3);
        Thread.sleep(1000);
        for (int i = 0; i < 40; i++) {
            new ProcessBuilder("xdotool", "click", "5").start().waitFor();
        }
        awaitAccent(true, 290, 607); // Attack Range, 2.5 to 6, at 3 and not at the saved 5
        awaitAccent(false, 400, 607);
        game.click(647, 545, 1); // the ninth of the Slots
        awaitAccent(false, 647, 545);
        awaitAccent(true, 631, 545);
    }

    @Test
    @Order(5)
    void dropdownPicksAnEnumValue() throws Exception {
        game.click(193, 323, 1); // Render, where Arrows is second
        game.click(640, 700, 0);
        Thread.sleep(1500);
        game.click(888, 170, 3);
        Thread.sleep(1200);
        game.click(892, 307, 3); // Mode: Crystal, Classic
        Thread.sleep(800);
        game.click(892, 336, 1);
        awaitAccent(true, 1075, 337);
        awaitAccent(false, 1075, 355);
    }

    @Test
    @Order(6)
    void colourPickerSetsAColour() throws Exception {
        game.click(1085, 446, 1); // Color, white
        game.click(696, 328, 1); // the picker's saturated corner
        game.click(1200, 690, 1);
        Color swatch = color(1085, 446);
        assertTrue(swatch.getRed() > swatch.getGreen() + 60, swatch.toString());
    }

    @Test
    @Order(7)
    void textFieldSetsAString() throws Exception {
        game.click(193, 284, 1); // Utility, where Auto Auth is fifth
        game.click(640, 700, 0);
        Thread.sleep(1500);
        game.click(450, 262, 3);
        Thread.sleep(1200);
        game.click(454, 404, 1); // Password
        game.type("hunter2");
        game.key("Return");
    }

    @Test
    @Order(8)
    void editedSettingsAreSavedAndLoadBackAfterARestart() throws Exception {
        game.close();
        saved = settings();
        assertEquals(Set.of("zombie", "player", "villager"), Set.of(saved.getAsJsonObject("Aim Assist").get("Targets").getAsString().split(",")));
        assertEquals("{\"Teams\":\"true\",\"Range\":\"4.0\",\"Aim speed\":\"60.0\"}", without(saved.getAsJsonObject("Aim Assist"), "Targets"));
        JsonObject triggerBot = saved.getAsJsonObject("Trigger Bot");
        assertEquals("0,1,2,3,4,5,6,7 3.0", triggerBot.get("Slots").getAsString() + " " + triggerBot.get("Attack Range").getAsString());
        JsonObject arrows = saved.getAsJsonObject("Arrows");
        assertTrue(arrows.get("Mode").getAsString().equals("CRYSTAL") && Color.decode(arrows.get("Color").getAsString()).getGreen() < 128, arrows.toString());
        assertEquals("hunter2", saved.getAsJsonObject("Auto Auth").get("Password").getAsString());
        try (GameProcess again = new GameProcess(config.getParent().getParent().getParent())) {
            again.await("HUD layout ready");
        }
        for (String module : new String[]{"Aim Assist", "Trigger Bot", "Arrows", "Auto Auth"}) {
            assertEquals(saved.get(module), settings().get(module));
        }
    }

    @Test
    @Order(9)
    void unreadableSavedValuesLeaveTheDefaults() {
        assertEquals("0.0 LEGIT", saved.getAsJsonObject("Trigger Bot").get("Attack Delay").getAsString() + " "
                + saved.getAsJsonObject("Trigger Bot").get("Sprinting").getAsString());
    }

    private static String without(JsonObject settings, String name) {
        JsonObject copy = settings.deepCopy();
        copy.remove(name);
        return copy.toString();
    }

    private static JsonObject settings() throws Exception {
        JsonObject all = new JsonObject();
        for (JsonElement module : JsonParser.parseString(Files.readString(config)).getAsJsonObject().getAsJsonArray("modules")) {
            all.add(module.getAsJsonObject().get("name").getAsString(), module.getAsJsonObject().get("settings"));
        }
        return all;
    }
}
