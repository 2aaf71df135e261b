package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Starts the client the way its users do: the stand-in game's Main in its own JVM (the window
 * needs a display, e.g. xvfb-run), with commands on stdin and its log read back line by line.
 */
final class GameProcess implements AutoCloseable {
    /** The stand-in world's sky colour, as pixel() gives it. */
    static final String SKY = "120,167,255";
    final Path gameDir;
    private final Process process;
    private final PrintWriter stdin;
    private final List<String> lines = new CopyOnWriteArrayList<>();

    GameProcess(String... jvmProperties) throws IOException {
        this(Files.createTempDirectory("ventura-game"), jvmProperties);
    }

    GameProcess(Path gameDir, String... jvmProperties) throws IOException {
        this.gameDir = gameDir;
        List<String> command = new java.util.ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--enable-native-access=ALL-UNNAMED", "-Djava.awt.headless=true", "-Duser.home=" + gameDir));
        command.addAll(List.of(jvmProperties));
        command.addAll(List.of("-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        this.process = new ProcessBuilder(command).redirectErrorStream(true).start();
        this.stdin = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Starts the client with these module entries in its saved config/ventura/config.json (e.g.
     * {@code {"name": "Blink", "key": 66, "keyLocation": "KEYBOARD"}}) and joins the stand-in world.
     */
    static GameProcess joined(String modules, String... jvmProperties) throws Exception {
        Path gameDir = Files.createTempDirectory("ventura-game");
        Files.createDirectories(gameDir.resolve("config/ventura"));
        Files.writeString(gameDir.resolve("config/ventura/config.json"), "{\"modules\": [" + modules + "]}");
        GameProcess game = new GameProcess(gameDir, jvmProperties);
        game.await("screen: dalrevio.gui.MainMenuScreen");
        game.join("joined the stand-in world");
        return game;
    }

    /**
     * Joins the stand-in world and waits for the log line, then until the client has ticked past its first frame
     * there (which compiles the level: a key pressed meanwhile is missed).
     */
    void join(String regex) throws InterruptedException {
        await(await(command("join", regex), "screen: none"), "sent ServerboundClientTickEndPacket");
    }

    void send(String line) {
        stdin.println(line);
    }

    /** Waits for the first log line from index {@code from} on that matches, and returns its index. */
    int await(int from, String regex) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (System.nanoTime() < end) {
            boolean ended = !process.isAlive();
            for (int i = from; i < lines.size(); i++) {
                if (pattern.matcher(lines.get(i)).find()) {
                    return i;
                }
            }
            if (ended) {
                break;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no line matching " + regex + " in:\n" + String.join("\n", lines));
    }

    int await(String regex) throws InterruptedException {
        return await(0, regex);
    }

    /** Sends a command and waits for the log line it causes. */
    int command(String line, String regex) throws InterruptedException {
        int from = lines.size();
        send(line);
        return await(from, regex);
    }

    /** Holds a key down in the game's window for a few ticks, through the display (xdotool), and lets the client see it up. */
    void key(String keysym) throws IOException, InterruptedException {
        new ProcessBuilder("xdotool", "keydown", keysym).start().waitFor();
        Thread.sleep(400);
        new ProcessBuilder("xdotool", "keyup", keysym).start().waitFor();
        Thread.sleep(150);
    }

    /** Holds a key, or a mouse button given as "button1" or "button3", down for a while (xdotool). */
    void hold(String keyOrButton, long millis) throws IOException, InterruptedException {
        boolean button = keyOrButton.startsWith("button");
        String name = button ? keyOrButton.substring(6) : keyOrButton;
        new ProcessBuilder("xdotool", button ? "mousedown" : "keydown", name).start().waitFor();
        Thread.sleep(millis);
        new ProcessBuilder("xdotool", button ? "mouseup" : "keyup", name).start().waitFor();
    }

    /** Clicks a mouse button (1 left, 3 right; 0 only moves) at a window position, through the display (xdotool). */
    void click(int x, int y, int button) throws IOException, InterruptedException {
        new ProcessBuilder("xdotool", "mousemove", String.valueOf(x), String.valueOf(y)).start().waitFor();
        Thread.sleep(300);
        if (button > 0) {
            new ProcessBuilder("xdotool", "click", String.valueOf(button)).start().waitFor();
            Thread.sleep(700);
        }
    }

    /** Types text into the window one character at a time, as the GUI reads one a frame. */
    void type(String text) throws IOException, InterruptedException {
        for (char c : text.toCharArray()) {
            new ProcessBuilder("xdotool", "type", String.valueOf(c)).start().waitFor();
            Thread.sleep(400);
        }
    }

    /** Presses a key and waits for the log line it causes. */
    int key(String keysym, String regex) throws IOException, InterruptedException {
        int from = lines.size();
        key(keysym);
        return await(from, regex);
    }

    /** A config.json module entry bound to a keyboard key (GLFW code), with its settings. */
    static String bind(String module, int key, String settings) {
        return "{\"name\": \"" + module + "\", \"key\": " + key + ", \"keyLocation\": \"KEYBOARD\", \"settings\": {" + settings + "}}";
    }

    /** Whether the screen shows anything but the sky in that area (ImageMagick's import). */
    static boolean drawn(int x, int y, int width, int height) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("import", "-window", "root", "-crop", width + "x" + height + "+" + x + "+" + y, "-depth", "8", "rgb:-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        process.waitFor();
        for (int i = 0; i + 2 < rgb.length; i += 3) {
            if (!((rgb[i] & 255) + "," + (rgb[i + 1] & 255) + "," + (rgb[i + 2] & 255)).equals(SKY)) {
                return true;
            }
        }
        return false;
    }

    static void awaitDrawn(boolean expected, int x, int y, int width, int height) throws IOException, InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (drawn(x, y, width, height) != expected) {
            assertTrue(System.nanoTime() < end, (expected ? "nothing drawn" : "still drawn") + " at " + x + "," + y);
            Thread.sleep(100);
        }
    }

    /** The display's colour at a point, as "r,g,b" (ImageMagick's import). */
    static String pixel(int x, int y) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("import", "-window", "root", "-crop", "1x1+" + x + "+" + y, "-depth", "8", "rgb:-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        process.waitFor();
        return (rgb[0] & 255) + "," + (rgb[1] & 255) + "," + (rgb[2] & 255);
    }

    /** Waits until the file exists and its text passes the check, and returns the text. */
    static String awaitFile(Path file, java.util.function.Predicate<String> check) throws IOException, InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        String text = "";
        while (System.nanoTime() < end) {
            text = Files.exists(file) ? Files.readString(file) : "";
            if (!text.isEmpty() && check.test(text)) {
                return text;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("no matching " + file + ":\n" + text);
    }

    List<String> lines() {
        return lines;
    }

    /** Quits through stdin as a user would and returns the exit code. */
    @Override
    public void close() throws InterruptedException {
        if (process.isAlive()) {
            send("quit");
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly();
            }
        }
    }
}
