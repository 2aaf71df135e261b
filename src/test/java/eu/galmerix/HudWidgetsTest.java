package eu.galmerix;

import static eu.galmerix.GameProcess.SKY;
import static eu.galmerix.GameProcess.awaitDrawn;
import static eu.galmerix.GameProcess.drawn;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The HUD widgets, all placed by a saved config/ventura-hud.json, in one started client with the
 * stand-in world joined (the window 1280x720, the HUD at scale 1.5, so a widget at x, y is seen at
 * 1.5x, 1.5y). The fonts are blank, so what is seen is each widget's panel showing the sky's colour
 * before and after: drawn when it has something to show, gone or grown when that changes.
 */
class HudWidgetsTest {
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        Path gameDir = Files.createTempDirectory("ventura-game");
        Files.createDirectories(gameDir.resolve("config/ventura"));
        Files.writeString(gameDir.resolve("config/ventura/config.json"), "{\"modules\": [{\"name\": \"Kill Aura\", \"key\": 77, \"keyLocation\": \"KEYBOARD\"},"
                + " {\"name\": \"Full Bright\", \"key\": 49, \"keyLocation\": \"KEYBOARD\"},"
                + " {\"name\": \"Staff List\", \"key\": 75, \"keyLocation\": \"KEYBOARD\", \"settings\": {\"Extra staff\": \"Steve\"}}]}");
        Files.writeString(gameDir.resolve("config/ventura-hud.json"), "{\"widgets\": [" + String.join(", ", widget("Watermark", 4, 4),
                widget("Informations", 4, 50), widget("Coordinates", 4, 96), widget("Session", 4, 140), widget("Armor", 4, 400),
                widget("Inventory", 290, 4), widget("Potions", 290, 150), widget("Cooldowns", 290, 250), widget("Binds", 290, 350),
                widget("TargetInfo", 520, 4), widget("Staff", 520, 80), widget("Notify", 520, 200), widget("Media", 520, 260),
                widget("BigMedia", 520, 330), widget("ArrayList", 750, 4)) + "]}");
        game = new GameProcess(gameDir);
        game.await("HUD layout ready \\(15 widgets");
        game.join("joined the stand-in world");
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    private static String widget(String type, int x, int y) {
        return "{\"class\": \"dalrevio.hud." + type + "Hud\", \"position\": {\"x\": " + x + ", \"y\": " + y + "}, \"scale\": \"1.0\", \"settings\": {}}";
    }

    @Test
    void watermarkInformationsSessionAndInventoryDrawTheirPanelsInTheWorld() throws Exception {
        awaitDrawn(true, 10, 10, 40, 40);
        awaitDrawn(true, 10, 80, 40, 40);
        awaitDrawn(true, 10, 215, 40, 40);
        awaitDrawn(true, 440, 80, 40, 20);
    }

    @Test
    void coordinatesWidenForLongerCoordinates() throws Exception {
        awaitDrawn(false, 150, 160, 45, 20);
        game.command("tp 12345.5 64 12345.5", "player at");
        awaitDrawn(true, 150, 160, 45, 20);
        game.command("tp 0.5 64 0.5 0 0", "player at");
        awaitDrawn(false, 150, 160, 45, 20);
    }

    @Test
    void armorShowsTheWornArmor() throws Exception {
        awaitDrawn(false, 10, 605, 40, 40);
        game.command("give 39 {\"id\": \"minecraft:diamond_helmet\"}", "slot 39");
        awaitDrawn(true, 10, 605, 40, 40);
        game.command("give 39", "slot 39");
        awaitDrawn(false, 10, 605, 40, 40);
    }

    @Test
    void potionsListTheActiveEffects() throws Exception {
        awaitDrawn(false, 440, 230, 40, 40);
        game.command("effect minecraft:speed", "given");
        awaitDrawn(true, 440, 230, 40, 40);
    }

    @Test
    void cooldownsShowAPearlCoolingDown() throws Exception {
        game.command("select 3", "selected slot 3");
        awaitDrawn(false, 440, 380, 40, 30);
        game.hold("button3", 300);
        awaitDrawn(true, 440, 380, 40, 30);
        awaitDrawn(false, 440, 380, 40, 30);
        game.command("select 0", "selected slot 0");
    }

    @Test
    void switchedModuleIsNotifiedAndListedAndKillAuraShowsItsTarget() throws Exception {
        awaitDrawn(false, 740, 310, 80, 30);
        game.key("m");
        awaitDrawn(true, 740, 310, 80, 30);
        awaitDrawn(true, 1235, 70, 25, 20);
        awaitDrawn(true, 440, 530, 40, 40);
        awaitDrawn(true, 785, 10, 40, 40);
        game.key("m");
        awaitDrawn(false, 1235, 70, 25, 20);
        awaitDrawn(false, 440, 530, 40, 40);
        awaitDrawn(false, 785, 10, 40, 40);
    }

    @Test
    void arrayListLeavesOutTheHiddenRenderCategoryThatBindsShows() throws Exception {
        game.key("1");
        awaitDrawn(true, 440, 530, 40, 40);
        Thread.sleep(500);
        assertFalse(drawn(1235, 70, 25, 20), "Full Bright listed");
        game.key("1");
        awaitDrawn(false, 440, 530, 40, 40);
    }

    @Test
    void staffAddsARowForStaffOnline() throws Exception {
        awaitDrawn(true, 785, 125, 40, 30);
        awaitDrawn(false, 785, 185, 40, 30);
        game.key("k");
        awaitDrawn(true, 785, 185, 40, 30);
        game.key("k");
    }
}
