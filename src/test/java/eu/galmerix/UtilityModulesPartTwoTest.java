package eu.galmerix;

import static eu.galmerix.GameProcess.SKY;
import static eu.galmerix.GameProcess.bind;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The utility modules Chat Bypass to Transactions in one started client with the stand-in world joined, each
 * switched on and off by the key bound to it; the tests run by name, and each leaves the world as it found it.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class UtilityModulesPartTwoTest {
    private static final String HELD = "sent ServerboundSetCarriedItemPacket \\[slot=";
    private static final String USE = "sent ServerboundUseItemPacket";
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        game = GameProcess.joined(String.join(", ", bind("Chat Bypass", 67, ""), bind("Chest Stealer", 79, ""),
                bind("Clip", 86, ""), bind("Fake Player", 75, ""), bind("Fast Break", 76, "\"Mode\": \"HASTE\""),
                bind("Firework Bind", 70, ""), bind("Inventory Move", 73, ""), bind("Key Logout", 89, ""),
                bind("Key Pearl", 80, ""), bind("Lever Replacer", 82, "\"Replace when held\": \"ALL\""),
                bind("Middle Click Friend", 53, ""), bind("Multi Task", 77, ""),
                bind("Name Protect", 90, "\"Name\": \"VenturaVenturaVenturaVentura\""), bind("Nemos Helper", 78, ""),
                bind("No Bad Effects", 66, ""), bind("Parkour", 49, ""), bind("Pearl Catch", 85, ""),
                "{\"name\": \"Rotations\", \"settings\": {\"Rotation Mode\": \"RAW\"}}",
                bind("Kill Aura", 54, "\"Min Rotation Speed\": \"10\", \"Max Rotation Speed\": \"10\""),
                bind("Self Trap", 74, ""), bind("Spammer", 71, "\"Min delay\": \"300\", \"Max delay\": \"300\""),
                bind("Staff List", 51, "\"Extra staff\": \"Alex,Bob\""), bind("TPA", 52, ""), bind("Test", 50, ""),
                bind("Transactions", 88, ""), bind("Client Spoofer", 55, ""), bind("Fast Use", 56, ""),
                bind("No Miss Delay", 57, ""), bind("Timer", 48, "\"Value\": \"3\"")));
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** Presses a bound key after a pause that lets the client see the key up, and returns the log index before it. */
    private static int press(String key) throws Exception {
        Thread.sleep(150);
        int from = game.lines().size();
        game.key(key);
        return from;
    }

    private static void commands(String... lines) throws InterruptedException {
        for (String line : lines) {
            game.command(line, "command: ");
        }
    }

    private static List<String> linesFrom(int from) {
        return game.lines().subList(from, game.lines().size());
    }

    private static long count(int from, String sent) {
        return linesFrom(from).stream().filter(line -> line.contains(sent)).count();
    }

    private static String player() throws InterruptedException {
        return game.lines().get(game.command("player", "player at "));
    }

    @Test
    void chatBypassSwapsLettersForLookalikesButLeavesCommands() throws Exception {
        press("c");
        game.command("hello", "sent ServerboundChatPacket \\[message=h\u0435ll\u043E]");
        game.command("/tell Steve hello", "sent ServerboundChatCommandPacket \\[command=tell Steve hello]");
        press("c");
    }

    @Test
    void chestStealerTakesEachItemOfAnOpenedChest() throws Exception {
        press("o");
        int line = game.command("chest {\"title\": \"Chest\", \"rows\": 3, \"slots\": {\"2\": {\"id\": \"minecraft:golden_apple\"},"
                + " \"5\": {\"id\": \"minecraft:stone\", \"count\": 7}}}", "slotNum=2, buttonNum=0, containerInput=QUICK_MOVE");
        game.await(line, "slotNum=5, buttonNum=0, containerInput=QUICK_MOVE");
        game.key("Escape", "sent ServerboundContainerClosePacket");
        press("o");
    }

    @Test
    void clipMovesThePlayerFiveBlocksAheadAndSwitchesItselfOff() throws Exception {
        game.command("tp 0.5 64 0.5 0 0", "player at");
        game.await(press("v"), "sent ServerboundMovePlayerPacket.Pos \\[x=0.5, y=64.0, z=5.5");
        game.command("tp 0.5 64 0.5 0 0", "player at");
    }

    @Test
    void clientSpooferNamesTheBrandOfItsModeOnJoining() throws Exception {
        press("7");
        game.command("leave", "left the world");
        game.join("sent ServerboundCustomPayloadPacket \\[payload=BrandPayload\\[brand=lunarclient:v2\\.21\\.23-2602]]");
        press("7");
        game.command("leave", "left the world");
        game.join("brand=vanilla]]");
    }

    @Test
    void fastUseShortensTheDelayBetweenTwoUsesOfTheHeldItem() throws Exception {
        game.command("tp 0.5 64 0.5 0 -90", "player at"); // looking at the sky, stone is used on nothing
        commands("select 1");
        int from = game.lines().size();
        game.hold("button3", 1000);
        long slow = count(from, USE);
        from = press("8");
        game.hold("button3", 1000);
        long fast = count(from, USE);
        press("8");
        commands("select 0");
        assertTrue(fast > 2 * slow, slow + " uses a second off, " + fast + " on");
    }

    @Test
    void fakePlayerStandsACopyOfThePlayerInTheWorld() throws Exception {
        press("k");
        assertTrue(player().contains("minecraft:player Player -100"));
        press("k");
        assertTrue(!player().contains("-100"));
    }

    @Test
    void fastBreakGivesHasteWhileOn() throws Exception {
        press("l");
        assertTrue(player().contains("minecraft:haste"));
        press("l");
        assertTrue(!player().contains("minecraft:haste"));
    }

    @Test
    void fireworkBindUsesTheHotbarFirework() throws Exception {
        game.await(game.await(press("f"), HELD + "7]"), USE);
    }

    @Test
    void inventoryMoveKeepsTheServerThinkingTheContainerIsOpen() throws Exception {
        press("i");
        game.command("chest {\"title\": \"Chest\", \"rows\": 1, \"slots\": {}}", "screen: .*ContainerScreen");
        int from = game.lines().size();
        game.key("Escape", "screen: none");
        assertTrue(linesFrom(from).stream().noneMatch(line -> line.contains("ContainerClosePacket")));
        press("i");
    }

    @Test
    void inventoryMoveWalksInTheOpenInventoryAndSendsItsClicksOnClosing() throws Exception {
        game.command("tp 0.5 64 0.5 0 0", "player at");
        press("i");
        game.key("e", "screen: dalrevio.gui.DeferredInventoryScreen");
        int from = game.lines().size();
        game.hold("w", 600);
        game.await(from, "sent ServerboundMovePlayerPacket.Pos \\[x=0.5, y=64.0, z=[1-9]");
        from = game.lines().size();
        game.click(423, 561, 1); // the first hotbar slot
        assertEquals(0, count(from, "ContainerClickPacket"));
        game.await(game.key("Escape", "screen: none"), "sent ServerboundContainerClickPacket \\[containerId=0, stateId=0, slotNum=27, buttonNum=0, containerInput=PICKUP]");
        press("i");
        game.command("tp 0.5 64 0.5 0 0", "player at");
    }

    @Test
    void keyLogoutLeavesTheServer() throws Exception {
        game.await(press("y"), "screen: net.minecraft.client.gui.screens.DisconnectedScreen");
        game.join("joined the stand-in world");
    }

    @Test
    void keyPearlThrowsAHotbarPearlAndNoneFromTheInventory() throws Exception {
        commands("give 3", "give 12 {\"id\": \"minecraft:ender_pearl\", \"count\": 4}");
        int from = press("p");
        Thread.sleep(500);
        assertTrue(linesFrom(from).stream().noneMatch(line -> line.contains(USE) || line.contains("Invalid selected slot")), String.join("\n", linesFrom(from)));
        commands("give 3 {\"id\": \"minecraft:ender_pearl\", \"count\": 16}", "give 12");
        game.await(game.await(press("p"), HELD + "3]"), USE);
    }

    @Test
    void leverReplacerSwapsToTheBucketWhenUsingABlockNextToALever() throws Exception {
        commands("setblock 0 65 2 minecraft:stone", "setblock 0 65 1 minecraft:lever", "tp 0.5 64 0.5 0 0");
        int from = press("r");
        game.hold("button3", 500);
        game.await(game.await(from, HELD + "8]"), USE);
        press("r");
        commands("setblock 0 65 2 minecraft:air", "setblock 0 65 1 minecraft:air");
    }

    @Test
    void middleClickFriendAddsAndRemovesThePlayerUnderTheCrosshair() throws Exception {
        game.command("tp 3.5 64 2.5 0 0", "player at");
        int from = press("5");
        game.hold("button2", 150);
        from = game.await(from, "chat: .*Added .*Steve .*to friends");
        Thread.sleep(200); // a tick with the button up before the next click
        game.hold("button2", 150);
        game.await(from, "chat: .*Removed .*Steve .*from friends");
        press("5");
    }

    @Test
    void multiTaskKeepsBreakingWhileTheAttackKeyIsHeld() throws Exception {
        game.command("tp 0.5 64 0.5 0 60", "player at");
        int from = press("m");
        game.hold("button1", 600);
        press("m");
        assertTrue(linesFrom(from).stream().filter(line -> line.contains("START_DESTROY_BLOCK, pos=BlockPos{x=0, y=63, z=1}")).count() > 3);
    }

    @Test
    void nameProtectDrawsTheGivenNameForThePlayersOwn() throws Exception {
        assertEquals(SKY, GameProcess.pixel(450, 33)); // beyond the watermark's end with the name "Player"
        press("z");
        Thread.sleep(1500);
        assertNotEquals(SKY, GameProcess.pixel(450, 33));
        press("z");
    }

    @Test
    void nemosHelperBreaksALeverNearby() throws Exception {
        commands("setblock 2 64 2 minecraft:lever", "tp 0.5 64 0.5 0 0");
        game.await(press("n"), "START_DESTROY_BLOCK, pos=BlockPos\\{x=2, y=64, z=2}");
        press("n");
        commands("setblock 2 64 2 minecraft:air");
    }

    @Test
    void noMissDelayLetsASecondAttackRightAfterAMissThrough() throws Exception {
        game.command("tp 0.5 64 0.5 0 -90", "player at"); // looking at the sky, every attack misses
        int from = game.lines().size();
        game.hold("button1", 50);
        game.hold("button1", 50);
        Thread.sleep(700);
        long held = count(from, "sent ServerboundSwingPacket");
        from = press("9");
        game.hold("button1", 50);
        game.hold("button1", 50);
        Thread.sleep(200);
        long through = count(from, "sent ServerboundSwingPacket");
        press("9");
        assertTrue(held == 1 && through == 2, held + " swings off, " + through + " on");
    }

    @Test
    void noBadEffectsClearsBlindnessAndNausea() throws Exception {
        commands("effect minecraft:blindness", "effect minecraft:nausea");
        press("b");
        String state = player();
        assertTrue(!state.contains("blindness") && !state.contains("nausea"), state);
        press("b");
    }

    @Test
    void parkourJumpsAtTheEdge() throws Exception {
        game.command("tp 0.5 64 21.5 0 0", "player at");
        int from = press("1");
        game.hold("w", 1200);
        game.await(from, "sent ServerboundMovePlayerPacket.Pos \\[x=[^,]*, y=(64\\.[1-9]|65\\.)");
        press("1");
        commands("tp 0.5 64 0.5 0 0", "motion 0 0 0");
    }

    @Test
    void pearlCatchThrowsThePearlLookingDownThenTheWindCharge() throws Exception {
        commands("give 8 {\"id\": \"minecraft:wind_charge\", \"count\": 8}");
        game.await(game.await(game.await(press("u"), USE + ".*xRot=90.0"), HELD + "8]"), USE);
        commands("give 8 {\"id\": \"minecraft:water_bucket\"}");
    }

    @Test
    void rotationsInRawModeTurnKillAuraOntoItsTargetAtOnce() throws Exception {
        game.command("tp 6.5 64 2.5 180 0", "player at"); // Alex stands two blocks behind
        game.await(press("6"), "sent ServerboundMovePlayerPacket.Rot .*yRot=(-?\\d|3[56]\\d)\\."); // about 0 or 360: Alex is straight behind
        press("6");
    }

    @Test
    void selfTrapPlacesBlocksAroundThePlayer() throws Exception {
        game.command("tp 0.5 64 0.5 0 0", "player at");
        game.await(press("j"), "sent ServerboundUseItemOnPacket .*BlockPos\\{x=1, y=63, z=0} up");
        press("j");
    }

    @Test
    void spammerSendsItsLines() throws Exception {
        game.await(press("g"), "sent ServerboundChatPacket \\[message=(buy ventura at client.example|ventura > you)]");
        press("g");
    }

    @Test
    void staffListCountsTheStaffOnlineAndAnnouncesOneJoining() throws Exception {
        game.await(press("3"), "chat: .*Tracking §b1 §7staff online");
        int from = game.command("spawn {\"type\": \"minecraft:player\", \"name\": \"Bob\", \"pos\": [-20, 64, -20]}", "spawned ");
        game.await(from, "chat: .*Bob §7\\(Staff\\) §ajoined");
        press("3");
    }

    @Test
    void testModuleReportsTheBlockAheadInChat() throws Exception {
        game.await(press("2"), "chat: .*Block\\{minecraft:");
        press("2");
    }

    @Test
    void timerRunsThreeTimesTheTicksASecond() throws Exception {
        int from = game.lines().size();
        Thread.sleep(1000);
        long normal = count(from, "sent ServerboundClientTickEndPacket");
        press("0");
        Thread.sleep(200);
        from = game.lines().size();
        Thread.sleep(1000);
        long fast = count(from, "sent ServerboundClientTickEndPacket");
        press("0");
        assertTrue(fast > 2 * normal, normal + " ticks a second off, " + fast + " on");
    }

    @Test
    void tpaAcceptsOnlyAFriendsRequest() throws Exception {
        press("4");
        int from = game.command("recv Alex has requested to teleport to you. Type /tpaccept Alex to accept.", "chat: Alex has requested");
        assertTrue(linesFrom(from).stream().noneMatch(line -> line.contains("command=tpaccept Alex")));
        game.command("tp 3.5 64 2.5 0 0", "player at");
        from = press("5");
        game.hold("button2", 150);
        game.await(from, "chat: .*Added .*Steve");
        game.command("recv Steve has requested to teleport to you. Type /tpaccept Steve to accept.", "sent ServerboundChatCommandPacket \\[command=tpaccept Steve]");
        from = game.lines().size();
        Thread.sleep(200);
        game.hold("button2", 150);
        game.await(from, "chat: .*Removed .*Steve");
        press("5");
        press("4");
    }

    @Test
    void transactionsShowsEachPingInChat() throws Exception {
        press("x");
        game.command("ping 42", "chat: .*Received transaction \\(ID: 42\\)");
        press("x");
    }
}
