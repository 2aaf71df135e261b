package eu.galmerix;

import static eu.galmerix.GameProcess.SKY;
import static eu.galmerix.GameProcess.awaitDrawn;
import static eu.galmerix.GameProcess.bind;
import static eu.galmerix.GameProcess.drawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalrevio.render.TransformStack;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The render modules in one started client with the stand-in world joined (the window 1280x720, the
 * player at 0.5 64 0.5 facing +z: Steve ahead on the left, the item and the chest ahead), each switched
 * on and off by the key bound to it. An overlay is seen on the screen where its object stands, which
 * shows the sky's colour before and after; what the stand-in doesn't draw is seen in the log
 * ("3d pass" counts of ventura.renderDebug, the host's "player" line, the stand-in player model's
 * "drawn at" lines).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RenderModulesTest {
    private static final String[] REMOVALS = {"NO_ARMOR", "CLEAR_FOLIAGE", "HIDE_TOTEM", "BOSSBAR", "SCOREBOARD", "SCREEN_DARKEN", "NAUSEA",
        "BLOCK_EFFECT", "SIGN_CONTENT", "FIRE_EFFECT", "ENTITY_INVISIBLE", "SHADOWS", "DAMAGE_VIEW"};
    /** What the stand-in logs for each thing Removals can leave out (its sounds last), with the state set up for it. */
    private static final String[] REMOVED = {"armour drawn at -4.5, 64.0, -4.5", "boss bar drawn: Wither", "sidebar drawn: Stand-in server",
        "screen background darkened", "nausea distortion drawn", "in-block overlay drawn: .*stone", "sign text drawn at .*: Hello", "fire overlay drawn",
        "sound played: minecraft:particle.soul_escape", "sound played: minecraft:entity.player.levelup", "sound played: minecraft:item.trident.throw",
        "sound played: minecraft:item.totem.use"};
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        game = GameProcess.joined(String.join(", ", bind("ESP", 66, ""), bind("Tracers", 67, ""), bind("Storage ESP", 70, ""),
                bind("Block ESP", 71, "\"Blocks\": \"diamond_ore\", \"Range\": \"10.0\""), bind("Item ESP", 73, ""), bind("Nametags", 74, ""),
                bind("Nametags Old", 75, ""), bind("Target ESP", 76, ""), bind("Kill Aura", 77, ""), bind("Fluid Fog", 78, ""),
                bind("Jump Circles", 79, ""), bind("Trails", 80, ""), bind("Halo Hat", 81, ""), bind("Particles", 82, ""),
                bind("Raindrops", 85, ""), bind("Logout Spots", 86, ""), bind("Click Effect", 88, "\"Duration\": \"1500.0\""),
                bind("Free Cam", 89, ""), bind("Game Camera", 90, ""), bind("Full Bright", 49, ""), bind("View Model", 50, "\"Main X\": \"2.0\""),
                bind("Animations", 51, "\"Swing Slowdown\": \"10.0\""), bind("Arrows", 52, "\"Entities\": \"player,zombie\""),
                bind("Crosshair", 53, "\"Length\": \"10.0\", \"Thickness\": \"4.0\""), bind("Shulker Preview", 54, ""),
                bind("Chams", 56, ""), bind("Glow Chams", 57, ""),
                "{\"name\": \"User Interface\", \"enabled\": true, \"key\": 55, \"keyLocation\": \"KEYBOARD\"}",
                "{\"name\": \"Removals\", \"enabled\": true, \"key\": 48, \"keyLocation\": \"KEYBOARD\", \"settings\": {\"Removals\": \"" + String.join(",", REMOVALS)
                        + "\", \"Sounds\": \"SOUL_DECAY,LEVEL_UP,SPEAR_THROW,LIFE_SAVE\"}}"), "-Dventura.renderDebug=1");
        game.await("compiled the level");
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** The area shows the sky, the module's key draws over it, and the key again leaves the sky. */
    private static void drawnWhileOn(String key, int x, int y, int width, int height) throws Exception {
        awaitDrawn(false, x, y, width, height);
        game.key(key);
        awaitDrawn(true, x, y, width, height);
        game.key(key);
        awaitDrawn(false, x, y, width, height);
    }

    /** The module's key, then the log line, then the key again. */
    private static void loggedWhileOn(String key, String regex) throws Exception {
        int from = game.lines().size();
        game.key(key);
        game.await(from, regex);
        game.key(key);
    }

    /**
     * The module's key, then the stand-in's player model drawn by it at Steve and at Alex, then the key again
     * and none drawn between two "player" lines after it. Its passes make the frames slow, so the key is held
     * for a second and a "player" line waited for, which comes after a frame has seen the key up.
     */
    private static void playersDrawnWhileOn(String key) throws Exception {
        int from = game.lines().size();
        game.hold(key, 1000);
        game.command("player", "player at");
        game.await(from, "player model drawn at 3.5, 64.0, 4.5");
        game.await(from, "player model drawn at 6.5, 64.0, 4.5");
        game.hold(key, 1000);
        int off = game.command("player", "player at");
        int next = game.command("player", "player at");
        assertTrue(game.lines().subList(off, next).stream().noneMatch(line -> line.contains("player model drawn")));
    }

    private static void xdotool(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        new ProcessBuilder(command).start().waitFor();
    }

    private static void standStill(int pitch) throws InterruptedException {
        game.command("tp 0.5 64 0.5 0 " + pitch, "player at");
        Thread.sleep(300);
    }

    @Test
    void espFramesThePlayers() throws Exception {
        drawnWhileOn("b", 175, 450, 12, 20);
    }

    @Test
    void tracersRunFromTheCrosshairToThePlayers() throws Exception {
        drawnWhileOn("c", 440, 395, 10, 25);
    }

    @Test
    void storageEspBoxesTheChest() throws Exception {
        drawnWhileOn("f", 820, 560, 20, 20);
    }

    @Test
    void blockEspBoxesTheChosenOreUnderTheGround() throws Exception {
        standStill(60);
        drawnWhileOn("g", 330, 320, 20, 20);
        standStill(0);
    }

    @Test
    void itemEspMarksTheDroppedItem() throws Exception {
        drawnWhileOn("i", 455, 600, 20, 20);
    }

    @Test
    void nametagsLabelThePlayers() throws Exception {
        drawnWhileOn("j", 250, 320, 20, 20);
    }

    @Test
    void oldNametagsLabelThePlayers() throws Exception {
        drawnWhileOn("k", 250, 285, 20, 20);
    }

    @Test
    void targetEspBoxesTheCombatTarget() throws Exception {
        game.key("m");
        drawnWhileOn("l", 240, 450, 20, 20);
        game.key("m");
    }

    @Test
    void chamsDrawThePlayers() throws Exception {
        playersDrawnWhileOn("8");
    }

    @Test
    void glowChamsDrawThePlayers() throws Exception {
        playersDrawnWhileOn("9");
    }

    @Test
    void fluidFogTintsTheView() throws Exception {
        drawnWhileOn("n", 900, 200, 20, 20);
    }

    @Test
    void jumpCirclesMarkWhereTheJumpStarted() throws Exception {
        int from = game.lines().size();
        game.key("o");
        game.key("space");
        game.await(from, "3d pass \\d+: .* circles=1 ");
        game.key("o");
        standStill(0);
    }

    @Test
    void trailsFollowTheWalk() throws Exception {
        int from = game.lines().size();
        game.key("p");
        game.key("a");
        game.await(from, "3d pass \\d+: .* trails=[1-9]");
        game.key("p");
        standStill(0);
    }

    @Test
    void haloHatCirclesOverTheHeadInThirdPerson() throws Exception {
        game.key("F5");
        drawnWhileOn("q", 575, 305, 20, 20);
        game.key("F5");
        game.key("F5");
    }

    @Test
    void particlesFloatAroundThePlayer() throws Exception {
        loggedWhileOn("r", "3d pass \\d+: .* particles=[1-9]");
    }

    @Test
    void raindropsFallAndSplash() throws Exception {
        loggedWhileOn("u", "3d pass \\d+: ghosts=[1-9]\\d\\d+ circles=[1-9]");
    }

    @Test
    void clickEffectRipplesOnALeftClick() throws Exception {
        game.key("x");
        awaitDrawn(false, 300, 352, 680, 6);
        xdotool("click", "1");
        awaitDrawn(true, 300, 352, 680, 6);
        game.key("x");
    }

    @Test
    void freeCamFliesTheViewAndLeavesThePlayer() throws Exception {
        game.key("y");
        game.key("w");
        game.command("player", "player at \\(0.5, 64.0, 0.5\\).* camera at \\([-\\d.]+, [\\d.]+, [1-9]");
        game.key("y");
    }

    @Test
    void gameCameraPullsTheThirdPersonViewBack() throws Exception {
        game.key("F5");
        Thread.sleep(500);
        game.command("player", "camera at \\(0.5, [\\d.]+, -3.5\\)");
        game.key("z");
        Thread.sleep(700);
        game.command("player", "camera at \\(0.5, [\\d.]+, -9.5\\)");
        game.key("z");
        game.key("F5");
        game.key("F5");
    }

    @Test
    void fullBrightGivesNightVision() throws Exception {
        game.key("1");
        game.command("player", "effects \\[minecraft:night_vision");
        game.key("1");
        game.command("player", "effects \\[\\]");
    }

    @Test
    void viewModelMovesTheHeldItem() throws Exception {
        game.key("2");
        game.command("player", "main hand at \\( 2.000E\\+0");
        game.key("2");
    }

    @Test
    void animationsSlowTheSwing() throws Exception {
        game.key("3");
        xdotool("click", "1");
        Thread.sleep(1500);
        game.command("player", "swing 0\\.[1-9]");
        game.key("3");
    }

    @Test
    void arrowsPointAtTheEntitiesAroundTheCrosshair() throws Exception {
        drawnWhileOn("4", 585, 305, 40, 40);
    }

    @Test
    void crosshairIsDrawnInTheMiddle() throws Exception {
        drawnWhileOn("5", 630, 350, 20, 20);
    }

    @Test
    void shulkerPreviewShowsAHeldBoxOnUse() throws Exception {
        game.command("give 8 {\"id\": \"minecraft:shulker_box\", \"contents\": [{\"id\": \"minecraft:diamond\", \"count\": 5}]}", "slot 8");
        game.command("select 8", "selected slot 8");
        standStill(-60);
        game.key("6");
        int from = game.lines().size();
        xdotool("mousedown", "3");
        Thread.sleep(300);
        xdotool("mouseup", "3");
        game.await(from, "screen: dalrevio.gui.ShulkerPreviewScreen");
        game.key("Escape", "screen: none");
        game.key("6");
        game.command("select 0", "selected slot 0");
        standStill(0);
    }

    @Test
    void removalsLeaveTheFoliageUndrawn() throws Exception {
        Matcher compiled = Pattern.compile("compiled the level: (\\d+) blocks, \\d+ opaque, (\\d+) drawn").matcher(game.lines().get(game.await("compiled the level")));
        assertTrue(compiled.find() && Integer.parseInt(compiled.group(2)) < Integer.parseInt(compiled.group(1)), compiled.group());
    }

    /**
     * With Removals on (all its values, from the start), none of what they name is drawn or played, and the invisible
     * player is drawn; switched off, all of it is, and the invisible player isn't.
     */
    @Test
    @Order(Integer.MAX_VALUE - 1) // the boss bar, the sidebar, the nausea and the invisible player stay
    void removalsLeaveOutWhatEachChosenValueNames() throws Exception {
        for (String line : new String[] {"spawn {\"type\": \"minecraft:player\", \"name\": \"Ghost\", \"pos\": [-4.5, 64, -4.5], \"chest\": {\"id\": \"minecraft:diamond_chestplate\"}, \"invisible\": true, \"listed\": false}",
                "bossbar Wither", "sidebar Stand-in line", "effect minecraft:nausea", "setblock 0 65 0 minecraft:stone", "sign 2 64 -2 Hello", "fire 100000"}) {
            game.command(line, "command: ");
        }
        List<String> on = shownAndPlayed();
        game.key("0");
        List<String> off = shownAndPlayed();
        game.key("0");
        for (String line : new String[] {"setblock 0 65 0 minecraft:air", "setblock 2 64 -2 minecraft:air", "fire 0"}) {
            game.command(line, "command: ");
        }
        for (String removed : REMOVED) {
            assertTrue(on.stream().noneMatch(line -> line.matches(".*" + removed + ".*")), removed + " while on");
            assertTrue(off.stream().anyMatch(line -> line.matches(".*" + removed + ".*")), removed + " missing while off");
        }
        assertTrue(on.stream().anyMatch(line -> line.contains("invisible entity drawn at -4.5, 64.0, -4.5")));
        assertTrue(off.stream().noneMatch(line -> line.contains("invisible entity drawn")));
    }

    /** Opens a chest screen for half a second and plays the sounds Removals can leave out; the log lines meanwhile. */
    private static List<String> shownAndPlayed() throws Exception {
        int from = game.lines().size();
        game.command("chest {\"title\": \"Chest\", \"rows\": 1, \"slots\": {}}", "screen: .*ContainerScreen");
        for (int i = REMOVED.length - 4; i < REMOVED.length; i++) {
            game.command("sound " + REMOVED[i].substring("sound played: ".length()), "received ClientboundSoundPacket");
        }
        Thread.sleep(500);
        game.key("Escape", "screen: none");
        return List.copyOf(game.lines().subList(from, game.lines().size()));
    }

    @Test
    void userInterfaceSwitchesTheHud() throws Exception {
        awaitDrawn(true, 20, 20, 20, 20);
        game.key("7");
        awaitDrawn(false, 20, 20, 20, 20);
        game.key("7");
        awaitDrawn(true, 20, 20, 20, 20);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void logoutSpotsMarkAPlayerLeavingTheTabList() throws Exception {
        game.key("v");
        game.command("untab Steve", "received ClientboundPlayerInfoRemovePacket");
        awaitDrawn(true, 250, 320, 20, 20);
        game.key("v");
        awaitDrawn(false, 250, 320, 20, 20);
    }

    /** Arrows and the widgets push transforms onto the renderer's stack: each composes with the one below, and popping stops at the base. */
    @Test
    void transformStackComposesOnTheTopAndKeepsItsBase() {
        TransformStack stack = new TransformStack();
        stack.push(new Matrix4f().translate(10, 0, 0));
        stack.push(new Matrix4f().scale(2, 2, 1));
        assertEquals(new Vector3f(12, 2, 0), stack.peek().transformPosition(new Vector3f(1, 1, 0)));
        stack.pop();
        stack.pop();
        stack.pop();
        assertEquals(new Matrix4f(), stack.peek());
    }
}
