/*
 * Each test starts a client with one module entry saved and joins the world. It drives the client
 * by keys and stdin commands and judges the module only by the packet and level lines in the
 * client's log.
 */
package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

/** The game's hooks post the events the modules listen to, in the started client with the stand-in world joined. */
class EventHooksTest {

    @Test
    void blinkHoldsSentPacketsUntilSwitchedOff() throws Exception {
        // 66 is GLFW's code for B, the key pressed as "b" below.
        try (GameProcess game = GameProcess.joined("{\"name\": \"Blink\", \"key\": 66, \"keyLocation\": \"KEYBOARD\"}")) {
            game.await("sent ServerboundMovePlayerPacket");
            game.key("b");
            int held = game.lines().size();
            game.key("w");
            Thread.sleep(1500);
            // While Blink is on, walking with w must log no sent packet at all.
            assertTrue(game.lines().subList(held, game.lines().size()).stream().noneMatch(line -> line.contains("[host] sent")), String.join("\n", game.lines()));
            // Switching Blink off must release the held moves, among them a position packet whose
            // z begins with a nonzero digit, so the player moved.
            game.key("b", "sent ServerboundMovePlayerPacket.Pos .*z=[1-9]");
        }
    }

    @Test
    void loginPromptInChatReachesAutoAuthWhichLogsIn() throws Exception {
        try (GameProcess game = GameProcess.joined("{\"name\": \"Auto Auth\", \"enabled\": true, \"settings\": {\"Password\": \"hunter2\", \"Delay\": \"0.0\"}}")) {
            game.command("recv Please /login <password>", "sent ServerboundChatCommandPacket \\[command=login hunter2]");
        }
    }

    @Test
    void sprintStartsFromTheTickAndInputEvents() throws Exception {
        try (GameProcess game = GameProcess.joined("{\"name\": \"Sprint\", \"enabled\": true}")) {
            game.key("w", "sent ServerboundPlayerCommandPacket .*action=START_SPRINTING");
        }
    }

    @Test
    void xrayLeavesOnlyOresDrawnWhileEnabled() throws Exception {
        try (GameProcess game = GameProcess.joined("{\"name\": \"XRay\", \"key\": 88, \"keyLocation\": \"KEYBOARD\"}")) {
            // The backreference requires the drawn count to equal the block count, so with XRay
            // off every block is drawn.
            game.await("compiled the level: (\\d+) blocks, \\d+ opaque, \\1 drawn");
            game.key("x", "compiled the level: \\d+ blocks, 0 opaque, 1 drawn");
            Thread.sleep(500); // the client sees the key up before the next press
            game.key("x", "compiled the level: (\\d+) blocks, \\d+ opaque, \\1 drawn");
        }
    }
}
