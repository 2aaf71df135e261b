package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ThemesPageTest {

    @Test
    void theCustomThemeIsChosenEditedAndKeptAcrossARestart() throws Exception {
        Path dir = Files.createTempDirectory("ventura-themes");
        Path config = Files.createDirectories(dir.resolve("config/ventura")).resolve("config.json");
        Files.writeString(config, "{\"modules\":[" + ConfigurationsPageTest.CLICK_UI_SCALE_1 + "]}");
        String drawn;
        try (GameProcess game = ConfigurationsPageTest.openPage(dir, 409)) {
            // The two palettes come in no fixed order: the custom one starts white.
            int column = GameProcess.pixel(647, 208).equals("255,255,255") ? 0 : 1;
            game.click(454 + 438 * column, 170, 1); // its header selects it
            game.click(647 + 438 * column, 208, 1); // its primary colour opens the colour picker
            Thread.sleep(1000);
            drawn = GameProcess.pixel(740, 297); // near the top right of the picker's field: a bright red
            game.click(740, 297, 1);
            game.key("Shift_R", "screen: dalrevio.gui.MainMenuScreen");
        }
        JsonObject theme = theme(config);
        assertEquals("Custom", theme.get("name").getAsString());
        int picked = theme.get("color1").getAsInt();
        String[] rgb = drawn.split(",");
        for (int channel = 0; channel < 3; channel++) {
            assertEquals(Integer.parseInt(rgb[channel]), picked >> (16 - 8 * channel) & 255, 8, "picked " + Integer.toHexString(picked) + ", drawn " + drawn);
        }
        assertTrue(Integer.parseInt(rgb[0]) > 200 && Integer.parseInt(rgb[1]) < 60, drawn);
        try (GameProcess game = new GameProcess(dir)) {
            game.await("configuration loaded");
        }
        assertEquals(theme, theme(config));
    }

    @Test
    void aBrokenThemeEntryLeavesTheDefaultThemeAndTheModulesStillLoad() throws Exception {
        Path dir = Files.createTempDirectory("ventura-themes");
        Path config = Files.createDirectories(dir.resolve("config/ventura")).resolve("config.json");
        Files.writeString(config, "{\"theme\":{\"name\":\"Nowhere\"},\"modules\":[{\"name\":\"Full Bright\",\"enabled\":true}]}");
        try (GameProcess game = new GameProcess(dir)) {
            game.await("configuration loaded");
        }
        assertEquals("Ventura", theme(config).get("name").getAsString());
        assertTrue(JsonParser.parseString(Files.readString(config)).getAsJsonObject().getAsJsonArray("modules").asList().stream()
                .map(module -> module.getAsJsonObject()).anyMatch(module -> module.get("name").getAsString().equals("Full Bright") && module.get("enabled").getAsBoolean()));
    }

    private static JsonObject theme(Path config) throws Exception {
        return JsonParser.parseString(Files.readString(config)).getAsJsonObject().getAsJsonObject("theme");
    }
}
