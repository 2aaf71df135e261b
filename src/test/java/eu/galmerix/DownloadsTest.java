/*
 * Checks the client's downloads. A started client fetches the player's avatar from a local HTTP
 * server named by the ventura.avatarUrl property and draws it, red, in the Click GUI sidebar.
 * Without a client, HttpDownloader turns a 404 into an IOException, and ZipArchiveReader keeps
 * only an archive's file entries.
 */
package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dalrevio.network.HttpDownloader;
import dalrevio.network.ZipArchiveReader;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class DownloadsTest {

    @Test
    void theAvatarIsDownloadedFromItsServerAndDrawnInTheClickGui() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Fills all 64 pixels red so any sampled point of the drawn avatar reads 255,0,0.
        image.setRGB(0, 0, 8, 8, java.util.Collections.nCopies(64, Color.RED.getRGB()).stream().mapToInt(Integer::intValue).toArray(), 0, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Filled on the server's thread and read on the test thread, so a blocking queue carries
        // each request path between them.
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back later with getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/face/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Path dir = Files.createTempDirectory("ventura-avatar");
            Files.writeString(Files.createDirectories(dir.resolve("config/ventura")).resolve("config.json"), "{\"modules\":[" + ConfigurationsPageTest.CLICK_UI_SCALE_1 + "]}");
            try (GameProcess game = new GameProcess(dir, "-Dventura.avatarUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/face/")) {
                game.await("HUD layout ready");
                game.key("Shift_R", "screen: dalrevio.gui.ClickGuiScreen");
                // The avatar is requested by the name-based UUID of the bytes of
                // "OfflinePlayer:Player"; poll gives null after 30 seconds, which fails the check.
                assertEquals("/face/" + UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), requests.poll(30, TimeUnit.SECONDS));
                String colour = "";
                // Up to 50 samples 200 ms apart, about 10 seconds, since the image can arrive
                // after the GUI opens.
                for (int i = 0; i < 50 && !colour.equals("255,0,0"); i++) {
                    Thread.sleep(200);
                    colour = GameProcess.pixel(189, 617); // the sidebar's avatar
                }
                assertEquals("255,0,0", colour);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aRefusedDownloadFailsAndArchiveFoldersAreSkipped() throws Exception {
        // No context is registered, so every request gets HttpServer's 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            IOException refused = assertThrows(IOException.class, () -> HttpDownloader.download("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png"));
            assertEquals("HTTP 404 for http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png", refused.getMessage());
        } finally {
            server.stop(0);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A folder entry with no data; putNextEntry closes each entry before the next one
            // starts.
            out.putNextEntry(new ZipEntry("textures/"));
            out.putNextEntry(new ZipEntry("textures/logo.png"));
            out.write(new byte[]{1, 2, 3});
        }
        // Only the file entry is a key, so the folder entry was skipped.
        assertEquals(Set.of("textures/logo.png"), ZipArchiveReader.readArchive(new ByteArrayInputStream(zip.toByteArray())).keySet());
    }
}
