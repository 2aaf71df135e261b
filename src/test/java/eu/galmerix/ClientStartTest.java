package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ClientStartTest {

    @Test
    void startsToMainMenuOpensClickGuiAndHudEditorAndSavesConfigOnQuit() throws Exception {
        Path config;
        try (GameProcess game = new GameProcess()) {
            game.await("started service BlockPlacementManager");
            game.await("CLIENT_STARTED fired");
            game.await("\\[Ventura\\] client bootstrap completed");
            game.await("\\[Ventura\\] 127 modules loaded");
            game.await("screen: dalrevio.gui.MainMenuScreen");
            game.await("HUD layout ready \\(5 widgets");
            game.key("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
            Thread.sleep(1000); // the Click GUI's opening animation
            game.key("Shift_R", "screen: dalrevio.gui.MainMenuScreen");
            game.join("joined the stand-in world");
            game.key("Insert", "screen: dalrevio.hud.HudEditorScreen");
            assertTrue(game.lines().stream().noneMatch(line -> line.contains("failed to initialize service")), String.join("\n", game.lines()));
            config = game.gameDir.resolve("config/ventura/config.json");
        }
        assertTrue(Files.readString(config).contains("Sprint"));
    }

    @Test
    void showsTheSplashFirstWhichOpensTheMainMenuAndLeavingAWorldShowsOnlyTheMainMenu() throws Exception {
        try (GameProcess game = new GameProcess()) {
            int splash = game.await("screen: ");
            assertTrue(game.lines().get(splash).endsWith("screen: dalrevio.gui.SplashScreen"), game.lines().get(splash));
            game.await(splash, "screen: dalrevio.gui.MainMenuScreen");
            game.join("joined the stand-in world");
            int left = game.command("leave", "left the world");
            game.await(left, "screen: dalrevio.gui.MainMenuScreen");
            assertTrue(game.lines().subList(left, game.lines().size()).stream().noneMatch(line -> line.contains("SplashScreen")));
        }
    }
}
