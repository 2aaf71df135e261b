package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/** What a command, a module or the HUD editor leaves must hold over the client's quit and start. */
class ClientRestartTest {

    @Test
    void clickUiCommandResetsTheScaleToOne() throws Exception {
        Path config;
        try (GameProcess game = new GameProcess()) {
            game.await("HUD layout ready");
            game.join("joined the stand-in world");
            game.command(".clickui", "command: \\.clickui");
            config = game.gameDir.resolve("config/ventura/config.json");
        }
        for (JsonElement module : JsonParser.parseString(Files.readString(config)).getAsJsonObject().getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("name").getAsString().equals("Click UI")) {
                assertEquals("1.0", module.getAsJsonObject().getAsJsonObject("settings").get("Scale").getAsString());
                return;
            }
        }
        throw new AssertionError("no Click UI module in " + config);
    }

    @Test
    void hudLayoutAndWidgetSettingsSurviveARestart() throws Exception {
        Path gameDir = Files.createTempDirectory("ventura-game");
        Path layout = gameDir.resolve("config/ventura-hud.json");
        Files.createDirectories(layout.getParent());
        String saved = """
                {"widgets":[{"class":"dalrevio.hud.ArrayListHud","type":"ArrayList","position":{"x":300.0,"y":20.0},"scale":"2.0",
                "settings":{"Hidden categories":"RENDER","Suffix":"true","Lower case":"false"}},
                {"class":"dalrevio.hud.ArmorHud","type":"Armor","position":{"x":100.0,"y":200.0},"scale":"1.5","settings":{}},
                {"class":"dalrevio.hud.ArmorHud","type":"Armor","position":{"x":100.0,"y":300.0},"scale":"2.5","settings":{}},
                {"class":"dalrevio.hud.ArmorHud","type":"Armor","position":{"x":100.0,"y":400.0},"scale":"0.5","settings":{}},
                {"class":"dalrevio.hud.ArmorHud","type":"Armor","position":{"x":100.0,"y":500.0},"scale":"3.5","settings":{}}]}""";
        Files.writeString(layout, saved);
        try (GameProcess game = new GameProcess(gameDir)) {
            game.await("HUD layout ready \\(5 widgets");
        }
        assertEquals(new HashSet<JsonElement>(widgets(saved).asList()), new HashSet<JsonElement>(widgets(Files.readString(layout)).asList()));
    }

    private static JsonArray widgets(String layout) {
        return JsonParser.parseString(layout).getAsJsonObject().getAsJsonArray("widgets");
    }

    @Test
    void keyLogoutRequestIsCarriedOutOnTheNextTick() throws Exception {
        Path gameDir = Files.createTempDirectory("ventura-game");
        Files.createDirectories(gameDir.resolve("config/ventura"));
        Files.writeString(gameDir.resolve("config/ventura/config.json"),
                "{\"modules\": [{\"name\": \"Key Logout\", \"enabled\": true, \"key\": -1, \"keyLocation\": \"UNBOUND\", \"settings\": {}}]}");
        try (GameProcess game = new GameProcess(gameDir)) {
            game.await("HUD layout ready");
            game.command("join", "screen: net.minecraft.client.gui.screens.DisconnectedScreen");
        }
    }
}
