package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each movement module, switched on by its key in one started client with the stand-in world joined, moves the player
 * or sends what its work is (the positions are the ones the client reports in its movement packets).
 */
class MovementModulesTest {
    private static final Pattern POSITION = Pattern.compile("sent ServerboundMovePlayerPacket\\.Pos(?:Rot)? \\[x=(\\S+), y=(\\S+), z=(\\S+),");
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        String[][] binds = {{"Fast Stop", "70"}, {"Long Jump", "71"}, {"No Slowdown", "78"}, {"Safe Walk", "74"}, {"Scaffold", "75"},
            {"Speed", "86"}, {"Spider", "80"}, {"Strafe", "79"}, {"Elytra Recast", "82"}, {"Fake Lag", "90"},
            {"Keep Sprint", "67"}, {"Earth SMP Boost", "66"}, {"Trident Boost", "81"}};
        StringBuilder modules = new StringBuilder("{\"name\": \"Super Firework\", \"key\": 85, \"keyLocation\": \"KEYBOARD\", \"settings\": {\"Boost Multiplier\": \"2.5\"}}");
        for (String[] bind : binds) {
            modules.append(", {\"name\": \"").append(bind[0]).append("\", \"key\": ").append(bind[1]).append(", \"keyLocation\": \"KEYBOARD\"}");
        }
        game = GameProcess.joined(modules.toString());
        game.await("compiled the level");
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    @Test
    void fastStopEndsTheSlideOneTickAfterTheKeysAreLetGo() throws Exception {
        int from = placePlayer("0.5 64 0.5 0");
        game.key("f");
        game.key("w");
        Thread.sleep(1000);
        game.key("f");
        List<Double> steps = steps(from, 2);
        int peak = steps.indexOf(steps.stream().max(Double::compare).orElseThrow());
        assertTrue(steps.get(peak) > 0.15 && steps.subList(peak + 1, steps.size()).stream().filter(step -> step > 1.0E-3).count() <= 1, steps.toString());
    }

    @Test
    void longJumpJumpsByItselfAndStrafesAtHalfABlockATick() throws Exception {
        int from = placePlayer("5.5 64 -20.5 0");
        game.key("g");
        game.key("w");
        game.key("g");
        assertTrue(positions(from).stream().anyMatch(position -> position[1] > 64.7), "jumped");
        assertTrue(steps(from, 2).stream().anyMatch(step -> step > 0.45), steps(from, 2).toString());
    }

    @Test
    void noSlowdownKeepsTheFullSpeedWhileEating() throws Exception {
        int from = placePlayer("-5.5 64 -10.5 0");
        game.command("give 0 {\"id\": \"minecraft:golden_apple\", \"count\": 16}", "slot 0");
        game.key("n");
        xdotool("mousemove", "640", "360", "keydown", "w", "sleep", "0.3", "mousedown", "3", "sleep", "0.8", "mouseup", "3", "keyup", "w");
        game.key("n");
        int used = game.await(from, "sent ServerboundUseItemPacket");
        List<Double> steps = steps(used, 2);
        assertTrue(steps.size() > 6 && steps.subList(2, 6).stream().allMatch(step -> step > 0.15), steps.toString());
    }

    @Test
    void safeWalkStopsThePlayerAtTheEdgeOfTheGround() throws Exception {
        int from = placePlayer("23.5 64 8.5 -90");
        game.key("j");
        game.key("w");
        Thread.sleep(1000);
        double[] last = positions(from).getLast();
        game.key("j");
        assertTrue(last[0] > 24.0 && last[0] < 24.31 && last[1] == 64.0, last[0] + " " + last[1]);
    }

    @Test
    void scaffoldTurnsToTheEdgeAndPlacesAStoneAgainstIt() throws Exception {
        int from = placePlayer("23.5 64 -6.5 -90");
        game.key("k");
        game.key("w");
        game.await(from, "sent ServerboundSetCarriedItemPacket \\[slot=1]");
        game.await(from, "sent ServerboundMovePlayerPacket.PosRot .*xRot=7\\d");
        game.await(from, "sent ServerboundUseItemOnPacket .*x=23, y=63, z=-7} east");
        game.key("k");
    }

    @Test
    void speedJumpsWithoutTheJumpKey() throws Exception {
        int from = placePlayer("-10.5 64 -10.5 0");
        game.key("v");
        Thread.sleep(800);
        game.key("v");
        assertTrue(positions(from).stream().anyMatch(position -> position[1] > 65.0), "jumped");
    }

    @Test
    void spiderClimbsTheWallThePlayerJumpsInto() throws Exception {
        for (int y = 64; y < 68; y++) {
            game.command("setblock 10 " + y + " 12 minecraft:stone", "block at");
        }
        int from = placePlayer("10.5 64 10.5 0");
        game.key("p");
        xdotool("keydown", "w", "sleep", "0.5", "keydown", "space", "sleep", "1", "keyup", "space", "keyup", "w");
        game.key("p");
        assertTrue(positions(from).stream().anyMatch(position -> position[1] > 66.0 && position[2] < 12.0), "climbed");
    }

    @Test
    void strafeTurnsTheMotionInTheAirToTheKeysHeld() throws Exception {
        int from = placePlayer("-10.5 64 0.5 0");
        game.key("o");
        xdotool("keydown", "w", "sleep", "0.5", "keydown", "space", "sleep", "0.1", "keyup", "space", "keyup", "w", "keydown", "a", "sleep", "0.5", "keyup", "a");
        game.key("o");
        List<double[]> positions = positions(from);
        boolean turned = false;
        for (int i = 1; i < positions.size(); i++) {
            double[] before = positions.get(i - 1), after = positions.get(i);
            turned |= after[1] > 64.05 && after[0] - before[0] > 0.2 && Math.abs(after[2] - before[2]) < 0.01;
        }
        assertTrue(turned, "no sideways step in the air");
    }

    @Test
    void elytraRecastOpensTheElytraWhenFalling() throws Exception {
        game.command("give 38 {\"id\": \"minecraft:elytra\"}", "slot 38");
        game.key("r");
        int from = game.lines().size();
        placePlayer("-10.5 80 10.5 0");
        game.await(from, "sent ServerboundPlayerCommandPacket .*action=START_FALL_FLYING");
        game.key("r");
        game.command("give 38", "slot 38");
        placePlayer("-10.5 64 10.5 0");
    }

    @Test
    void superFireworkSpeedsUpTheRocketBoost() throws Exception {
        game.command("give 38 {\"id\": \"minecraft:elytra\"}", "slot 38");
        game.command("give 0 {\"id\": \"minecraft:firework_rocket\", \"count\": 64}", "slot 0");
        game.key("u");
        game.key("r");
        int from = game.lines().size();
        placePlayer("10.5 90 -10.5 45");
        game.await(from, "START_FALL_FLYING");
        game.click(640, 360, 3);
        int boosted = game.await(from, "received ClientboundAddEntityPacket .*firework_rocket");
        Thread.sleep(500);
        game.key("r");
        game.key("u");
        game.command("give 38", "slot 38");
        placePlayer("10.5 64 -10.5 0");
        assertTrue(steps(boosted, 0).stream().anyMatch(step -> step > 2.5), steps(boosted, 0).toString());
    }

    @Test
    void fakeLagHoldsThePacketsForAboutASecond() throws Exception {
        placePlayer("0.5 64 0.5 0");
        game.key("z");
        int held = game.lines().size();
        try {
            Thread.sleep(300);
            assertEquals(List.of(), game.lines().subList(held, game.lines().size()).stream().filter(line -> line.contains("[host] sent")).toList());
            game.await(held, "\\[host] sent");
        } finally {
            game.key("z");
        }
    }

    @Test
    void keepSprintKeepsTheSprintAndTheSpeedThroughAHit() throws Exception {
        int from = placePlayer("-15.5 64 -15.5 0");
        game.command("spawn {\"type\": \"minecraft:zombie\", \"pos\": [-15.5, 64, -9.5]}", "spawned ");
        game.key("c");
        xdotool("mousemove", "640", "360", "keydown", "w", "keydown", "Control_L", "sleep", "0.3", "keyup", "Control_L",
                "sleep", "0.3", "click", "--repeat", "8", "--delay", "100", "1", "keyup", "w");
        game.key("c");
        int hit = game.await(from, "sent ServerboundAttackPacket");
        int before = positions(from).size() - positions(hit).size();
        List<Double> steps = steps(from, 2);
        assertTrue(steps.get(before - 1) >= 0.99 * steps.get(before - 2), steps.toString());
        assertTrue(game.lines().subList(hit, game.lines().size()).stream().noneMatch(line -> line.contains("STOP_SPRINTING")));
    }

    @Test
    void earthSmpBoostDrivesTheRiddenVehicleAlongItsYaw() throws Exception {
        placePlayer("-15.5 64 15.5 0");
        game.command("spawn {\"type\": \"minecraft:pig\", \"pos\": [-15.5, 64, 15.5], \"ridden\": true}", "spawned ");
        game.key("b");
        xdotool("keydown", "w");
        game.command("player", "vehicle motion \\(-?0\\.0, 0\\.0, 1\\.0\\)");
        xdotool("keyup", "w");
        game.key("b");
        placePlayer("-15.5 64 15.5 0");
    }

    @Test
    void tridentBoostPushesThePlayerAlongItsLookOnReleasingAChargedTrident() throws Exception {
        game.command("give 0 {\"id\": \"minecraft:trident\", \"enchantments\": {\"minecraft:riptide\": 3}}", "slot 0");
        game.command("select 0", "command: ");
        int from = placePlayer("15.5 64 -20.5 0");
        game.hold("button3", 500); // off: the trident's own release, out of water, moves nobody
        Thread.sleep(500);
        assertTrue(positions(from).stream().allMatch(position -> position[2] == -20.5), "moved with the module off");
        from = placePlayer("15.5 64 -20.5 0");
        game.key("q");
        game.hold("button3", 500);
        Thread.sleep(500);
        game.key("q");
        game.command("give 0 {\"id\": \"minecraft:diamond_sword\"}", "slot 0");
        assertTrue(positions(from).stream().anyMatch(position -> position[2] > -18.0), "not pushed along z");
    }

    /** Moves the player to "x y z yaw" at rest and returns the log index from which its movement counts. */
    private static int placePlayer(String place) throws Exception {
        game.command("tp " + place + " 0", "player at");
        return game.command("motion 0 0 0", "received ClientboundSetEntityMotionPacket");
    }

    private static List<double[]> positions(int from) {
        List<double[]> positions = new ArrayList<>();
        for (String line : game.lines().subList(from, game.lines().size())) {
            Matcher matcher = POSITION.matcher(line);
            if (matcher.find()) {
                positions.add(new double[]{Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2)), Double.parseDouble(matcher.group(3))});
            }
        }
        return positions;
    }

    /** The distance between successive reported positions: along z for axis 2, else across the ground. */
    private static List<Double> steps(int from, int axis) {
        List<double[]> positions = positions(from);
        List<Double> steps = new ArrayList<>();
        for (int i = 1; i < positions.size(); i++) {
            double[] before = positions.get(i - 1), after = positions.get(i);
            steps.add(axis == 2 ? Math.abs(after[2] - before[2]) : Math.hypot(after[0] - before[0], after[2] - before[2]));
        }
        return steps;
    }

    private static void xdotool(String... arguments) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(arguments));
        new ProcessBuilder(command).start().waitFor();
        Thread.sleep(300);
    }
}
