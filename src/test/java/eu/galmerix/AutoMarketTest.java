package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AutoMarketTest {
    private static final String APPLES = "\"id\":\"minecraft:golden_apple\",\"count\":2";

    @Test
    void marketItemsAndTheWebhookAreSetOnTheMarketPage() throws Exception {
        Path dir = Files.createTempDirectory("ventura-market");
        Path config = Files.createDirectories(dir.resolve("config/ventura")).resolve("config.json");
        Files.writeString(config, "{\"modules\":[" + ConfigurationsPageTest.CLICK_UI_SCALE_1 + "]}");
        try (GameProcess game = ConfigurationsPageTest.openPage(dir, 447)) {
            game.click(994, 103, 1); // Create
            game.click(640, 284, 3); // the item picker opens beside it
            game.click(822, 188, 1);
            game.type("golden");
            game.click(822, 229, 1); // Golden Apple, first of the filtered items
            game.click(375, 230, 1);
            game.type("Apple");
            game.click(375, 328, 1);
            game.type("300");
            game.click(375, 516, 1);
            game.click(627, 169, 1); // edit the new card
            game.click(640, 333, 1);
            for (int i = 0; i < 3; i++) {
                game.key("BackSpace");
            }
            game.type("450");
            game.click(640, 520, 1);
            game.click(1072, 103, 1); // Webhook
            game.click(640, 362, 1);
            game.type("http://127.0.0.1:9/hook");
            game.click(640, 397, 1);
        }
        JsonObject editor = editor(config);
        JsonObject item = editor.getAsJsonArray("items").get(0).getAsJsonObject();
        assertTrue(item.get("id").getAsString().equals("minecraft:golden_apple") && item.get("name").getAsString().equals("Apple")
                && item.get("maxPrice").getAsInt() == 450, editor.toString());
        try (GameProcess game = ConfigurationsPageTest.openPage(dir, 447)) {
            game.click(643, 169, 1); // delete it
        }
        assertTrue(editor(config).getAsJsonArray("items").isEmpty());
        assertTrue(editor(config).get("webhook").getAsString().equals("http://127.0.0.1:9/hook"));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "ANARCHIA_LF  | Rynek (1/5) | Cena: ($500)          | recv Pomyślnie zakupiono",
            "ANARCHIA_BOX | Rynek (1/5) | Cena: ($500)          | recv Pomyślnie zakupiono",
            "MINESTAR     | Aukcje      | Cena: $500            | recv Zakupiono przedmiot",
            "MINESTAR     | Aukcje      | Cena: $1,000          | recv Zakupiono przedmiot",
            "KRZYSMC      | \\uf807\\ue03b | Cena: (500)      | recv Zakupiłeś przedmiot",
            "RAPY_BOX     | Aukcje      | Cena: 500$            | title Kupiono na market",
            "PYKMC        | Rynek (1/5) | Kwota $500 za sztuki  | recv Pomyślnie zakupiłeś produkt za 500",
            "DONUT_SMP    | Auction (1/5) | Price: $500         | chest {\"title\":\"Confirm Purchase\",\"rows\":3,\"slots\":{\"11\":{\"id\":\"minecraft:lime_stained_glass_pane\"},\"13\":{" + APPLES + "}}}"})
    void eachMarketBuysTheListedItemAndPostsTheWebhook(String mode, String title, String lore, String confirmation) throws Exception {
        try (Webhook webhook = new Webhook()) {
            String sign = mode.equals("RAPY_BOX") ? "\"0\":{\"id\":\"minecraft:oak_sign\"}," : "";
            try (GameProcess game = joinWithAutoMarket(mode, webhook, "Pieniądze: 10 000.00")) {
                game.command("chest {\"title\":\"" + title + "\",\"slots\":{" + sign + "\"13\":{" + APPLES + ",\"lore\":[\"" + lore + "\"]}}}", "slotNum=13,");
                game.send(confirmation);
                String post = webhook.posts.poll(30, TimeUnit.SECONDS);
                assertNotNull(post, String.join("\n", game.lines()));
                assertTrue(post.contains("\"minecraft:golden_apple\"") && post.contains("\"2\""), post);
            }
        }
    }

    @Test
    void onlyAListingWithinTheBalanceAndTheMaxPriceIsBought() throws Exception {
        try (Webhook webhook = new Webhook(); GameProcess game = joinWithAutoMarket("ANARCHIA_LF", webhook, "Pieniądze: 700.00")) {
            game.command("chest {\"title\":\"Rynek (1/5)\",\"slots\":{\"12\":{" + APPLES + ",\"lore\":[\"($5,000)\"]},"
                    + "\"13\":{\"id\":\"minecraft:golden_apple\",\"lore\":[\"($800)\"]},\"14\":{" + APPLES + ",\"lore\":[\"($600)\"]}}}", "slotNum=14,");
            assertTrue(game.lines().stream().noneMatch(line -> line.contains("slotNum=12,") || line.contains("slotNum=13,")));
        }
    }

    private static GameProcess joinWithAutoMarket(String mode, Webhook webhook, String balance) throws Exception {
        Path dir = Files.createTempDirectory("ventura-market");
        String editor = "{\"webhook\":\"" + webhook.url() + "\",\"items\":[{\"uuid\":\"u1\",\"id\":\"minecraft:golden_apple\",\"maxPrice\":1000,\"name\":\"\",\"lore\":\"\"}]}";
        Files.writeString(Files.createDirectories(dir.resolve("config/ventura")).resolve("config.json"), "{\"modules\":[{\"name\":\"Auto Market\",\"enabled\":true,\"settings\":{\"Mode\":\""
                + mode + "\",\"Auto Jump\":\"false\",\"Auto Reconnect\":\"false\",\"Auto Sell\":\"false\",\"Editor\":" + JsonParser.parseString("\"" + editor.replace("\"", "\\\"") + "\"") + "}}]}");
        GameProcess game = new GameProcess(dir);
        game.await("HUD layout ready");
        game.join("joined the stand-in world");
        game.command("sidebar " + balance, "sidebar: ");
        return game;
    }

    private static JsonObject editor(Path config) throws Exception {
        JsonObject root = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        for (var module : root.getAsJsonArray("modules")) {
            if (module.getAsJsonObject().get("name").getAsString().equals("Auto Market")) {
                return JsonParser.parseString(module.getAsJsonObject().getAsJsonObject("settings").get("Editor").getAsString()).getAsJsonObject();
            }
        }
        throw new AssertionError("no Auto Market in " + root);
    }

    /** A local listener standing where the Discord webhook would be. */
    private static final class Webhook implements AutoCloseable {
        final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        private final HttpServer server;

        Webhook() throws Exception {
            this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            this.server.createContext("/hook", exchange -> {
                this.posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            });
            this.server.start();
        }

        String url() {
            return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/hook";
        }

        @Override
        public void close() {
            this.server.stop(0);
        }
    }
}
