package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Commands typed into the chat of one started client, in the stand-in world. */
class ChatCommandsTest {
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        // AutoRynekModule reads its markets from the user's home.
        Path home = Files.createTempDirectory("ventura-home");
        Path markets = home.resolve("AppData/LocalLow/NVIDIA/B4E7F8D8F09A13B93F68D28B97C0C4D72");
        Files.createDirectories(markets.getParent());
        Files.writeString(markets, """
                {"webhook": "", "items": [
                  {"name": "Elytra", "id": "minecraft:elytra", "maxPrice": 1000, "displayName": "", "lore": "", "enchants": {}},
                  {"name": "Totem", "id": "minecraft:totem_of_undying", "maxPrice": 50, "displayName": "", "lore": "", "enchants": {}}]}
                """);
        game = new GameProcess("-Duser.home=" + home);
        game.await("HUD layout ready");
        game.join("joined the stand-in world");
    }

    @AfterAll
    static void quit() throws Exception {
        game.close();
    }

    /** Sends a command and then a server line as a marker; gives the log lines in between. */
    private static String answer(String line) throws InterruptedException {
        int from = game.command(line, "command: " + line);
        int to = game.command("recv done " + line, "chat: done " + line);
        return String.join("\n", game.lines().subList(from, to));
    }

    @Test
    void helpListsEveryCommandWithItsDescription() throws Exception {
        int from = game.command(".help", "command: \\.help");
        for (String command : new String[]{"\\.GS - AutoMarket settings", "\\.clickui - Resets click gui scale to 1", "\\.help - test",
                "\\.rebake - ", "\\.spammer - Sets the spammer text", "\\.hudeditor - Opens hud editor"}) {
            game.await(from, "chat: " + command);
        }
    }

    @Test
    void rebakeRunsWithoutAnErrorAndSendsNothing() throws Exception {
        String answer = answer(".rebake");
        assertTrue(!answer.contains("Unknown") && !answer.contains("message=.rebake"), answer);
    }

    @Test
    void spammerEditsItsLines() throws Exception {
        assertTrue(answer(".spammer").contains(".spammer remove <text>"));
        game.command(".spammer add hi there", "chat: .*Added line: .*hi there");
        game.command(".spammer list", "chat: .*3\\. .*hi there");
        game.command(".spammer remove hi there", "chat: .*Removed line: .*hi there");
        game.command(".spammer remove hi there", "chat: .*Line not found: hi there");
        game.command(".spammer add bye", "chat: .*Added line: .*bye");
        game.command(".spammer clear", "chat: .*Restored default text");
        String list = answer(".spammer list");
        assertTrue(list.contains("2. ") && !list.contains("3. ") && !list.contains("bye"), list);
    }

    @Test
    void hudEditorOpensTheUserInterfaceEditor() throws Exception {
        game.command(".hudeditor", "screen: dalrevio.gui.UserInterfaceEditorScreen");
    }

    @Test
    void marketSettingsOfferTheMarketNames() throws Exception {
        game.command(".GS", "chat: .*Markets: .*(Elytra, Totem|Totem, Elytra)");
    }

    @Test
    void unknownCommandOrMissingArgumentAnswersWithTheErrorAndSendsNothing() throws Exception {
        String unknown = answer(".nope");
        assertTrue(unknown.contains("chat: Ventura → §cUnknown command") && !unknown.contains("message="), unknown);
        String missing = answer(".spammer add");
        assertTrue(missing.contains("Unknown or incomplete command") && !missing.contains("message="), missing);
        game.command("hello there", "sent ServerboundChatPacket \\[message=hello there]");
    }
}
