package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The Click GUI at 1280x720 with its Scale setting at 1.0: the 961x577 panel starts at (159.5, 71.5)
 * and its two card columns at x 243.5 and 681.5, cards 95 high with 8 between them.
 */
class ConfigurationsPageTest {
    static final String CLICK_UI_SCALE_1 = "{\"name\":\"Click UI\",\"enabled\":false,\"settings\":{\"Scale\":\"1.0\"}}";

    @Test
    void configurationsAreCreatedImportedLoadedUnloadedUpdatedAndDeleted() throws Exception {
        Path dir = Files.createTempDirectory("ventura-configs");
        Path configs = Files.createDirectories(dir.resolve("config/ventura/configs"));
        Files.writeString(dir.resolve("config/ventura/config.json"), "{\"modules\":[" + CLICK_UI_SCALE_1 + "]}");
        Files.writeString(configs.resolve("aaaaaaaaaa.json"), "{\"name\":\"Coordinates\",\"author\":\"Someone\",\"avatar\":\"\",\"updatedAt\":1000,"
                + "\"data\":\"{\\\"widgets\\\":[{\\\"class\\\":\\\"dalrevio.hud.CoordinatesHud\\\",\\\"position\\\":{\\\"x\\\":100,\\\"y\\\":200}}]}\"}");
        Files.writeString(configs.resolve("broken.json"), "{ not a configuration");
        Path hud = dir.resolve("config/ventura-hud.json");
        try (GameProcess game = openPage(dir, 377)) {
            game.click(1072, 103, 1); // Create
            game.click(640, 349, 1);
            game.type("mine");
            game.click(640, 385, 1);
            String created = awaitOne(configs, name -> name.length() == "0123456789.json".length() && !name.startsWith("aaaa")).replace(".json", "");
            assertTrue(Files.readString(configs.resolve(created + ".json")).contains("\"mine\""));

            game.click(627, 169, 1); // copy the id of the newest card, then import it by pasting
            game.click(994, 103, 1);
            game.click(640, 349, 1);
            game.key("ctrl+v");
            game.click(640, 385, 1);
            String imported = awaitOne(configs, name -> name.startsWith(created + "_")).replace(".json", "");

            String before = Files.readString(configs.resolve(created + ".json"));
            game.click(1081, 169, 1); // update "mine", now second
            GameProcess.awaitFile(configs.resolve(created + ".json"), text -> !text.equals(before));

            game.click(972, 218, 1); // Delete the imported copy, second since "mine" was updated
            game.click(640, 395, 1); // Yes
            awaitGone(configs.resolve(imported + ".json"));

            game.click(1053, 218, 1); // Load "Coordinates", now second
            game.key("Shift_R", "screen: dalrevio.gui.MainMenuScreen");
            game.join("joined the stand-in world");
            GameProcess.awaitFile(hud, text -> text.contains("CoordinatesHud") && !text.contains("WatermarkHud"));
            game.key("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
            Thread.sleep(1500);
            int from = game.lines().size();
            game.click(1053, 218, 1); // Unload: it resets every module, so the Click UI closes too
            game.await(from, "screen: none");
            GameProcess.awaitFile(hud, text -> text.replace(" ", "").contains("\"widgets\":[]"));
            assertEquals(java.util.Set.of("aaaaaaaaaa.json", "broken.json", created + ".json"), java.util.Set.copyOf(list(configs)));
        }
    }

    /** Opens the Click GUI and picks the sidebar category at height y. */
    static GameProcess openPage(Path dir, int y, String... properties) throws Exception {
        GameProcess game = new GameProcess(dir, properties);
        game.await("HUD layout ready");
        game.key("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
        Thread.sleep(1000);
        game.click(193, y, 1);
        game.click(640, 700, 0); // leave the sidebar so it folds back
        Thread.sleep(1500);
        return game;
    }

    private static String awaitOne(Path dir, java.util.function.Predicate<String> match) throws Exception {
        for (int i = 0; i < 300; i++) {
            List<String> found = list(dir).stream().filter(match).toList();
            if (found.size() == 1) {
                return found.get(0);
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no new file in " + list(dir));
    }

    private static void awaitGone(Path file) throws InterruptedException {
        for (int i = 0; i < 300 && Files.exists(file); i++) {
            Thread.sleep(200);
        }
        assertFalse(Files.exists(file), file + " is still there");
    }

    private static List<String> list(Path dir) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(file -> file.getFileName().toString()).sorted().toList();
        }
    }
}
