package eu.galmerix;

import static eu.galmerix.GameProcess.bind;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The utility modules (Account Manager to Auto Web, and Fast Break's VANILLA mode) in one started client with the stand-in world joined, each
 * switched on and off by the key bound to it; a test that needs a place or a target stands the player in its
 * own spot of the world, with the target 2.5 blocks ahead.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UtilityModulesTest {
    private static final String CLICK = "sent ServerboundContainerClickPacket \\[containerId=0, stateId=0, slotNum=";
    private static final String HELD = "sent ServerboundSetCarriedItemPacket \\[slot=";
    private static final String USE_ON = "sent ServerboundUseItemOnPacket \\[hand=MAIN_HAND, blockHit=BlockHitResult\\[BlockPos";
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        game = GameProcess.joined(String.join(", ", bind("Account Manager", 71, ""), bind("Auto Play", 72, ""),
                bind("Auto Market", 74, "\"Auto Reconnect\": \"false\", \"Auto Jump\": \"false\""), bind("Auto Rynek", 75, ""),
                bind("Auto Logout", 76, ""), bind("Auto Trap", 77, ""), bind("Auto Web", 78, ""), bind("Auto Tool", 79, ""),
                bind("Auto Sword", 80, ""), bind("Auto Armor", 85, ""), bind("Auto Fish", 86, ""),
                bind("Anti Vanish", 89, "\"Staff only\": \"false\""), bind("Auto Mine Sell", 90, ""), bind("Auto Drain", 88, ""),
                bind("Auto Dripstone", 67, ""), bind("Auto Flood", 66, ""), bind("Auto Lever", 82, ""), bind("Auto Crawl Trap", 70, ""),
                bind("Fast Break", 49, "\"Mode\": \"VANILLA\", \"Modifier\": \"3.0\", \"Blocks\": \"EXCLUDE\", \"Selector\": \"gravel\"")));
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    /** Stands the player at x, z facing +z, or looking down, and spawns the named entity 2.5 blocks ahead unless the type is empty. */
    private static void standAt(double x, double z, boolean lookDown, String type, String name) throws InterruptedException {
        game.command("tp " + x + " 64 " + z + " 0 " + (lookDown ? 90 : 0), "player at");
        if (!type.isEmpty()) {
            game.command("spawn {\"type\": \"" + type + "\", \"name\": \"" + name + "\", \"pos\": [" + x + ", 64, " + (z + 2.5) + "]"
                    + (name.equals("Crawler") ? ", \"pose\": \"SWIMMING\"" : "") + "}", "spawned ");
        }
    }

    private static void commands(String... lines) throws InterruptedException {
        for (String line : lines) {
            game.command(line, "command: ");
        }
    }

    /** Presses the module's key and waits for each pattern in turn; then presses it again. */
    private static void switchedOnShows(String key, String... patterns) throws Exception {
        int line = game.lines().size();
        game.key(key);
        for (String pattern : patterns) {
            line = game.await(line, pattern);
        }
        Thread.sleep(150); // the client reads keys once a tick: released for less than a tick, the next press is missed
        game.key(key);
    }

    @Test
    void accountManagerOpensItsScreenAndClosingItSwitchesItOff() throws Exception {
        game.key("g", "screen: dalrevio.gui.AccountManagerScreen");
        game.key("Escape", "screen: none");
        game.key("g", "screen: dalrevio.gui.AccountManagerScreen");
        game.key("Escape", "screen: none");
    }

    @Test
    void antiVanishAlertsWhenAPlayerNearbyDropsOffTheTabList() throws Exception {
        int from = game.lines().size();
        game.key("y");
        Thread.sleep(1000);
        game.send("untab Alex");
        game.await(from, "chat: .*Alex .*vanished \\(off TAB, still nearby\\)");
        game.key("y");
    }

    @Test
    void autoArmorEquipsTheBetterPieceAlsoFromTheHotbar() throws Exception {
        commands("give 5 {\"id\": \"minecraft:diamond_helmet\"}", "give 13 {\"id\": \"minecraft:iron_helmet\"}");
        switchedOnShows("u", "OPEN_INVENTORY", CLICK + "41, buttonNum=0, containerInput=PICKUP", CLICK + "5, ", CLICK + "41, ", "sent ServerboundContainerClosePacket");
        commands("give 5", "give 13");
    }

    @Test
    void autoCrawlTrapBreaksTheCobwebAboveACrawlingTarget() throws Exception {
        standAt(-18.5, 15.5, false, "minecraft:player", "Crawler");
        commands("setblock -19 65 18 minecraft:cobweb");
        switchedOnShows("f", "START_DESTROY_BLOCK, pos=BlockPos\\{x=-19, y=65, z=18}");
    }

    @Test
    void autoDrainMovesABucketToItsSlotThenScoopsTheWaterLookingAtIt() throws Exception {
        standAt(5.5, -18.5, false, "", "");
        commands("setblock 6 63 -17 minecraft:water", "give 14 {\"id\": \"minecraft:bucket\"}");
        int from = game.lines().size();
        game.key("x");
        game.await(from, CLICK + "14, buttonNum=0, containerInput=SWAP");
        commands("give 3 {\"id\": \"minecraft:bucket\"}");
        game.await(from, "sent ServerboundUseItemPacket \\[hand=MAIN_HAND, sequence=\\d+, yRot=-2[67]\\.");
        game.key("x");
        commands("give 14", "give 3");
    }

    @Test
    void autoDripstoneOpensATrapdoorOverPointedDripstone() throws Exception {
        standAt(-5.5, 18.5, false, "", "");
        commands("setblock -5 63 20 minecraft:pointed_dripstone", "setblock -5 64 20 minecraft:oak_trapdoor");
        switchedOnShows("c", USE_ON + "\\{x=-5, y=64, z=20} up]");
    }

    @Test
    void autoFishReelsInAndCastsAgainOnTheSplashOfABite() throws Exception {
        game.key("v");
        game.command("sound minecraft:entity.fishing_bobber.splash", "received ClientboundSoundPacket");
        Thread.sleep(800);
        int line = game.command("sound minecraft:entity.fishing_bobber.splash", "received ClientboundSoundPacket");
        game.await(game.await(line, "sent ServerboundUseItemPacket") + 1, "sent ServerboundUseItemPacket");
        game.key("v");
    }

    @Test
    void autoFloodPlacesLeversAroundThePlayer() throws Exception {
        standAt(-18.5, -5.5, false, "", "");
        commands("give 4 {\"id\": \"minecraft:lever\"}");
        switchedOnShows("b", HELD + "4]", USE_ON + "\\{x=-(1[5-9]|2[0-3]), y=63, z=-([2-9]|10)} up]");
    }

    @Test
    void autoLeverPlacesALeverWhereThePlayerStands() throws Exception {
        standAt(5.5, 18.5, false, "", "");
        commands("give 4 {\"id\": \"minecraft:lever\"}");
        switchedOnShows("r", USE_ON + "\\{x=5, y=63, z=18} up]");
    }

    @Test
    void autoMarketOpensTheAuctionHouse() throws Exception {
        switchedOnShows("j", "sent ServerboundChatCommandPacket \\[command=ah]");
    }

    @Test
    void autoMineSellSpreadsAFullStackOverEmptyHotbarSlotsAndOpensTheShop() throws Exception {
        commands("give 12 {\"id\": \"minecraft:raw_iron\", \"count\": 64}", "give 13 {\"id\": \"minecraft:raw_iron\", \"count\": 40}", "give 7");
        switchedOnShows("z", CLICK + "12, buttonNum=0, containerInput=PICKUP", CLICK + "43, buttonNum=1, containerInput=QUICK_CRAFT",
                "sent ServerboundChatCommandPacket \\[command=sklep]");
        commands("give 12", "give 13");
    }

    @Test
    void autoPlayWalksJumpsAndSwitchesKillAuraOn() throws Exception {
        standAt(0.5, 0.5, false, "", "");
        switchedOnShows("h", "sent ServerboundMovePlayerPacket.*y=64\\.4", "sent ServerboundAttackPacket");
        Thread.sleep(500);
        int from = game.lines().size();
        Thread.sleep(1000);
        assertTrue(game.lines().subList(from, game.lines().size()).stream().noneMatch(line -> line.contains("sent ServerboundAttackPacket")));
    }

    @Test
    void autoRynekJumpsAndOpensTheMarket() throws Exception {
        switchedOnShows("k", "sent ServerboundChatCommandPacket \\[command=ah]", "sent ServerboundMovePlayerPacket.*y=64\\.4");
    }

    @Test
    void autoSwordTakesTheSwordWhenThePlayerAttacks() throws Exception {
        standAt(18.5, 15.5, false, "minecraft:zombie", "");
        game.command("select 2", HELD + "2]");
        int from = game.lines().size();
        game.key("p");
        game.hold("button1", 200);
        game.await(game.await(from, HELD + "0]"), "sent ServerboundAttackPacket");
        game.key("p");
    }

    @Test
    void autoToolTakesTheFastestToolAndOnAnEnderChestOnlyASilkTouchOne() throws Exception {
        standAt(-5.5, -18.5, true, "", "");
        String pickaxe = "{\"id\": \"minecraft:diamond_pickaxe\"";
        commands("give 3 " + pickaxe + "}", "give 4 " + pickaxe + ", \"enchantments\": {\"minecraft:efficiency\": 3}}");
        int from = game.lines().size();
        game.key("o");
        game.hold("button1", 600);
        assertTrue(game.lines().get(game.await(from, HELD + "[34]]")).contains("slot=4"));
        from = game.await(from, HELD + "0]");
        commands("setblock -6 63 -19 minecraft:ender_chest", "give 3 " + pickaxe + ", \"enchantments\": {\"minecraft:efficiency\": 3}}",
                "give 4 " + pickaxe + ", \"enchantments\": {\"minecraft:silk_touch\": 1}}");
        game.hold("button1", 600);
        assertTrue(game.lines().get(game.await(from, HELD + "[34]]")).contains("slot=4"));
        game.key("o");
    }

    @Test
    void autoTrapPlacesBlocksAroundItsTarget() throws Exception {
        standAt(-18.5, -18.5, false, "minecraft:player", "Trapped");
        switchedOnShows("m", HELD + "1]", USE_ON);
    }

    @Test
    void autoWebPlacesACobwebIntoItsTarget() throws Exception {
        standAt(18.5, -18.5, false, "minecraft:player", "Webbed");
        commands("give 6 {\"id\": \"minecraft:cobweb\", \"count\": 16}");
        switchedOnShows("n", HELD + "6]", USE_ON + "\\{x=18, y=63, z=-16} up]");
    }

    @Test
    void fastBreakBreaksABlockInAThirdOfTheTicksButNotAnExcludedOne() throws Exception {
        game.command("tp 12.5 64 -12.5 0 60", "player at"); // the grass at 12 63 -12 under the crosshair
        long off = ticksToBreak();
        game.key("1");
        long on = ticksToBreak();
        game.command("setblock 12 63 -12 minecraft:gravel", "block at");
        long excluded = ticksToBreak();
        game.key("1");
        assertTrue(on * 2 < off && excluded * 3 > off * 2, off + " ticks off, " + on + " on, " + excluded + " for the excluded gravel");
    }

    /** Holds the attack key on the block at 12 63 -12 till it breaks, puts the ground back, and returns the ticks from the start of the breaking to its stop. */
    private static long ticksToBreak() throws Exception {
        int from = game.lines().size();
        game.hold("button1", 1200);
        int start = game.await(from, "START_DESTROY_BLOCK, pos=BlockPos\\{x=12, y=63, z=-12}");
        int stop = game.await(start, "STOP_DESTROY_BLOCK, pos=BlockPos\\{x=12, y=63, z=-12}");
        commands("setblock 12 63 -12 minecraft:grass_block", "setblock 12 62 -12 minecraft:stone");
        return game.lines().subList(start, stop).stream().filter(line -> line.contains("ServerboundClientTickEndPacket")).count();
    }

    @Test
    @Order(Integer.MAX_VALUE) // it leaves the world
    void autoLogoutLeavesWhenAPlayerComesNear() throws Exception {
        standAt(18.5, 5.5, false, "minecraft:player", "Watcher");
        game.key("l", "screen: net.minecraft.client.gui.screens.DisconnectedScreen");
    }
}
