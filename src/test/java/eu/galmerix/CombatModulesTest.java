package eu.galmerix;

import static eu.galmerix.GameProcess.bind;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The combat modules in one started client with the stand-in world joined, each switched by the key bound to
 * it; each test stands the player in its own spot of the world with its own target, 2.5 blocks ahead.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CombatModulesTest {
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        game = GameProcess.joined(String.join(", ",
                bind("Kill Aura", 75, ""), bind("Anti Bot", 66, ""), bind("Middle Click Friend", 77, ""),
                bind("Velocity", 86, "\"Mode\": \"CUSTOM\", \"XZ multiplier\": \"-1.0\""),
                bind("Auto Totem", 290, ""), bind("Totem Refill", 291, ""), bind("Trigger Bot", 292, ""),
                bind("Aim Assist", 293, ""), bind("Auto Clicker", 294, "\"Only While Holding\": \"false\""),
                bind("Right Clicker", 295, "\"Only While Holding\": \"false\""), bind("Reach", 296, "\"Ticks\": \"100.0\""),
                bind("HitBox", 297, ""), bind("Back Track", 299, "\"Delay\": \"1000.0\""), bind("Lag Range", 300, "\"Min Delay\": \"1500.0\", \"Max Delay\": \"2000.0\""),
                bind("Target Strafe", 301, "\"Spacebar only\": \"false\""), bind("Strafe", 85, ""),
                bind("Time Manipulation", 74, "\"Ticks\": \"5.0\""), bind("Auto Shield Break", 76, ""),
                bind("Elytra Aura", 79, ""), bind("Elytra Recast", 73, ""), bind("Mace Target", 80, "")));
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** Stands the player at x, z facing +z with a player of that name 2.5 blocks ahead, and returns its entity id. */
    static int standBefore(String target, double x, double z, String extra) throws InterruptedException {
        game.command("tp " + x + " 64 " + z + " 0 0", "player at");
        return spawn("minecraft:player", target, x, z + 2.5, extra);
    }

    static int spawn(String type, String name, double x, double z, String extra) throws InterruptedException {
        int line = game.command("spawn {\"type\": \"" + type + "\", \"name\": \"" + name + "\", \"pos\": [" + x + ", 64, " + z + "]" + extra + "}", "spawned ");
        Matcher id = Pattern.compile("id (\\d+)").matcher(game.lines().get(line));
        assertTrue(id.find());
        return Integer.parseInt(id.group(1));
    }

    /** Presses a bound key; the pause lets the client see the key up before a second press of it. */
    static int press(String key, String... awaited) throws Exception {
        Thread.sleep(150);
        int from = game.lines().size();
        game.key(key);
        return awaited.length == 0 ? from : game.await(from, awaited[0]);
    }

    /** Adds the player under the crosshair as a friend with Middle Click Friend. */
    static void befriend(String name) throws Exception {
        press("m");
        game.hold("button2", 150);
        game.await("chat: .*Added .*" + name);
        press("m");
    }

    static String attackOn(int id) {
        return "sent ServerboundAttackPacket \\[entityId=" + id + "]";
    }

    static List<String> linesFrom(int from) {
        return game.lines().subList(from, game.lines().size());
    }

    @Test
    void killAuraTurnsToItsTargetAndAttacksIt() throws Exception {
        int foe = standBefore("Foe", -17.5, -18.5, "");
        game.command("tp -15.5 64 -18.5 90 0", "player at");
        int from = game.lines().size();
        press("k");
        game.await(from, "sent ServerboundMovePlayerPacket.*yRot=[3-6]\\d\\.");
        game.await(from, attackOn(foe));
        press("k");
    }

    @Test
    void killAuraSkipsBotsFriendsAndOtherKindsOfEntity() throws Exception {
        int pal = standBefore("Pal", 20.5, 13.5, "");
        befriend("Pal");
        int zombie = spawn("minecraft:zombie", "Zombie", 20.5, 15.0, "");
        int bot = spawn("minecraft:player", "NPC-2", 21.3, 15.5, "");
        int rival = spawn("minecraft:player", "Rival", 20.5, 16.8, "");
        int from = game.lines().size();
        press("b");
        press("k");
        game.await(from, attackOn(rival));
        press("k");
        press("b");
        assertTrue(linesFrom(from).stream().noneMatch(line -> line.matches(".*entityId=(" + pal + "|" + zombie + "|" + bot + ")]")), String.join("\n", linesFrom(from)));
    }

    @Test
    void velocityReversesTheReceivedKnockback() throws Exception {
        game.command("tp -12.5 64 0.5 0 0", "player at");
        press("v");
        game.command("motion 0.6 0 0", "received ClientboundSetEntityMotionPacket");
        game.await("sent ServerboundMovePlayerPacket.Pos.* \\[x=-13\\.");
        press("v");
    }

    @Test
    void autoTotemMovesATotemToTheEmptyOffhandAtLowHealth() throws Exception {
        game.command("give 40", "slot 40");
        press("F1");
        game.command("health 4", "sent ServerboundContainerClickPacket .*slotNum=9, buttonNum=40, containerInput=SWAP");
        press("F1");
        game.command("health 20", "received");
        game.command("give 40 {\"id\": \"minecraft:totem_of_undying\"}", "slot 40");
    }

    @Test
    void totemRefillFillsItsEmptyHotbarSlot() throws Exception {
        game.command("give 1", "slot 1");
        press("F2", "sent ServerboundContainerClickPacket .*slotNum=9, buttonNum=1, containerInput=SWAP");
        press("F2");
        game.command("give 1 {\"id\": \"minecraft:stone\", \"count\": 64}", "slot 1");
    }

    @Test
    void triggerBotAttacksThePlayerUnderTheCrosshair() throws Exception {
        int foe = standBefore("Aimed", 2.5, -18.5, "");
        game.command("select 0", "selected");
        press("F3", attackOn(foe));
        press("F3");
    }

    @Test
    void triggerBotLeavesAFriendUnderTheCrosshairAlone() throws Exception {
        int buddy = standBefore("Buddy", 7.5, 4.5, "");
        befriend("Buddy");
        game.command("select 0", "selected");
        int from = press("F3");
        Thread.sleep(1000);
        press("F3");
        assertTrue(linesFrom(from).stream().noneMatch(line -> line.contains("entityId=" + buddy + "]")), String.join("\n", linesFrom(from)));
    }

    @Test
    void aimAssistPullsTheMouseTowardTheTarget() throws Exception {
        standBefore("Near", 12.5, -18.5, "");
        game.command("tp 12.5 64 -18.5 60 0", "player at");
        int from = game.lines().size();
        press("F4");
        game.await(from, "sent ServerboundMovePlayerPacket.Rot .*yRot=[1-4]\\d\\.");
        press("F4");
    }

    @Test
    void autoClickerAttacksWithoutAClick() throws Exception {
        int foe = standBefore("Clicked", 20.5, -18.5, "");
        game.command("select 0", "selected");
        press("F5", attackOn(foe));
        press("F5");
    }

    @Test
    void rightClickerUsesTheHeldItem() throws Exception {
        game.command("tp -8.5 64 0.5 0 0", "player at");
        press("F6", "sent ServerboundUseItemPacket");
        press("F6");
    }

    @Test
    void reachHitsAPlayerBeyondThreeBlocks() throws Exception {
        int far = standBefore("Far", -17.5, -8.5, "");
        game.command("tp -17.5 64 -9.6 0 0", "player at");
        int from = game.lines().size();
        game.hold("button1", 150);
        press("F7");
        game.hold("button1", 150);
        int hit = game.await(from, attackOn(far));
        press("F7");
        assertTrue(linesFrom(from).stream().filter(line -> line.matches(".*" + attackOn(far))).count() == 1
                && game.lines().subList(from, hit).stream().anyMatch(line -> line.contains("ServerboundSwingPacket")), String.join("\n", linesFrom(from)));
    }

    @Test
    void hitBoxWidensAPlayerBesideTheCrosshair() throws Exception {
        int beside = standBefore("Beside", -7.5, -8.5, "");
        game.command("tp -7.13 64 -8.5 0 0", "player at");
        int from = game.lines().size();
        game.hold("button1", 150);
        press("F8");
        game.hold("button1", 150);
        int hit = game.await(from, attackOn(beside));
        press("F8");
        assertTrue(linesFrom(from).stream().filter(line -> line.matches(".*" + attackOn(beside))).count() == 1
                && game.lines().subList(from, hit).stream().anyMatch(line -> line.contains("ServerboundSwingPacket")), String.join("\n", linesFrom(from)));
    }

    @Test
    void backTrackHoldsServerPacketsBackNearTheTarget() throws Exception {
        standBefore("Tracked", 12.5, -8.5, "");
        press("p");
        press("F10");
        int from = game.command("motion 0 0.5 0", "received ClientboundSetEntityMotionPacket");
        Thread.sleep(200);
        int chat = game.command("recv after the knockback", "chat: after the knockback");
        int lifted = game.await(from, "sent ServerboundMovePlayerPacket.Pos.* y=64\\.[1-9]");
        press("F10");
        press("p");
        assertTrue(chat < lifted, String.join("\n", linesFrom(from)));
    }

    @Test
    void lagRangeHoldsTheMovesBackNearATarget() throws Exception {
        standBefore("Lagged", 20.5, -8.5, "");
        game.command("tp 20.5 64 -9.5 0 0", "player at");
        press("F11");
        int from = game.command("tp 20.5 64 -9.0 0 0", "player at");
        Thread.sleep(150);
        int chat = game.command("moved on", "sent ServerboundChatPacket \\[message=moved on]");
        int moved = game.await(from, "sent ServerboundMovePlayerPacket.Pos.* z=-9\\.0,");
        press("F11");
        assertTrue(chat < moved, String.join("\n", linesFrom(from)));
    }

    @Test
    void targetStrafeSteersTheStrafeAroundTheTarget() throws Exception {
        standBefore("Circled", -17.5, 8.5, "");
        game.command("tp -17.5 64 6.0 0 0", "player at");
        press("p");
        press("F12");
        press("u");
        int from = game.lines().size();
        game.hold("w", 1000);
        press("u");
        press("F12");
        press("p");
        game.await(from, "sent ServerboundMovePlayerPacket.Pos.* \\[x=-1(7\\.[0-3]|7\\.[7-9]|[68]\\.)");
    }

    @Test
    void timeManipulationRunsTicksAheadNearTheTarget() throws Exception {
        standBefore("Timed", -7.5, 17.5, "");
        game.command("tp -7.5 64 13.5 0 0", "player at");
        press("p");
        press("j");
        int from = game.lines().size();
        game.hold("w", 1500);
        press("j");
        press("p");
        int moves = 0;
        int mostMovesInATick = 0;
        for (String line : linesFrom(from)) {
            if (line.contains("sent ServerboundClientTickEndPacket")) {
                moves = 0;
            } else if (line.contains("sent ServerboundMovePlayerPacket.Pos")) {
                mostMovesInATick = Math.max(mostMovesInATick, ++moves);
            }
        }
        assertTrue(mostMovesInATick >= 3, String.join("\n", linesFrom(from)));
    }

    @Test
    void autoShieldBreakHitsARaisedShieldWithTheAxe() throws Exception {
        int shielder = standBefore("Shielder", 12.5, 13.5, ", \"offhand\": {\"id\": \"minecraft:shield\"}, \"using\": \"OFF_HAND\"");
        game.command("give 5 {\"id\": \"minecraft:diamond_axe\"}", "slot 5");
        game.command("select 0", "selected");
        press("l");
        int from = game.lines().size();
        game.hold("button1", 150);
        game.await(game.await(game.await(from, "sent ServerboundSetCarriedItemPacket \\[slot=5]"), attackOn(shielder)),
                "sent ServerboundSetCarriedItemPacket \\[slot=0]");
        press("l");
    }

    /** Last: the stand-in world has no server to end the flight. */
    @Test
    @Order(Integer.MAX_VALUE)
    void elytraAuraFliesAtTheTargetWithFireworksAndHitsIt() throws Exception {
        int flier = spawn("minecraft:player", "Flier", 0.5, 22.5, "");
        game.command("tp 0.5 64 16.5 0 0", "player at");
        game.command("give 38 {\"id\": \"minecraft:elytra\"}", "slot 38");
        int from = game.lines().size();
        press("i");
        press("o");
        game.await(game.await(game.await(from, "START_FALL_FLYING"), "sent ServerboundUseItemPacket"), attackOn(flier));
        press("o");
        press("i");
    }
}
