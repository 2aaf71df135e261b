package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The game's hooks post the events the modules listen to, in the started client with the stand-in world joined. */
class EventHooksTest {

    /** Starts the client with these module entries in its saved config and joins the stand-in world. */
    private static GameProcess joined(String modules) throws Exception {
        Path gameDir = Files.createTempDirectory("ventura-game");
        Files.createDirectories(gameDir.resolve("config/ventura"));
        Files.writeString(gameDir.resolve("config/ventura/config.json"), "{\"modules\": [" + modules + "]}");
        GameProcess game = new GameProcess(gameDir);
        game.await("screen: dalrevio.gui.MainMenuScreen");
        game.command("join", "joined the stand-in world");
        return game;
    }

    @Test
    void blinkHoldsSentPacketsUntilSwitchedOff() throws Exception {
        try (GameProcess game = joined("{\"name\": \"Blink\", \"key\": 66, \"keyLocation\": \"KEYBOARD\"}")) {
            game.await("sent ServerboundMovePlayerPacket");
            game.key("b");
            int held = game.lines().size();
            game.key("w");
            Thread.sleep(1500);
            assertTrue(game.lines().subList(held, game.lines().size()).stream().noneMatch(line -> line.contains("[host] sent")), String.join("\n", game.lines()));
            game.key("b", "sent ServerboundMovePlayerPacket.Pos .*z=[1-9]");
        }
    }

    @Test
    void loginPromptInChatReachesAutoAuthWhichLogsIn() throws Exception {
        try (GameProcess game = joined("{\"name\": \"Auto Auth\", \"enabled\": true, \"settings\": {\"Password\": \"hunter2\", \"Delay\": \"0.0\"}}")) {
            game.command("recv Please /login <password>", "sent ServerboundChatCommandPacket \\[command=login hunter2]");
        }
    }

    @Test
    void sprintStartsFromTheTickAndInputEvents() throws Exception {
        try (GameProcess game = joined("{\"name\": \"Sprint\", \"enabled\": true}")) {
            game.key("w", "sent ServerboundPlayerCommandPacket .*action=START_SPRINTING");
        }
    }

    @Test
    void xrayLeavesOnlyOresDrawnWhileEnabled() throws Exception {
        try (GameProcess game = joined("{\"name\": \"XRay\", \"key\": 88, \"keyLocation\": \"KEYBOARD\"}")) {
            game.await("compiled the level: (\\d+) blocks, \\d+ opaque, \\1 drawn");
            game.key("x", "compiled the level: \\d+ blocks, 0 opaque, 1 drawn");
            Thread.sleep(500); // the client sees the key up before the next press
            game.key("x", "compiled the level: (\\d+) blocks, \\d+ opaque, \\1 drawn");
        }
    }
}
