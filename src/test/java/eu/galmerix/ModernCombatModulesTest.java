package eu.galmerix;

import static eu.galmerix.CombatModulesTest.attackOn;
import static eu.galmerix.GameProcess.bind;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The modern combat modules (anchors, crystals, mace, potions, wind charges) in one started client with the
 * stand-in world joined, each switched by the key bound to it and tried in its own spot of the world.
 */
class ModernCombatModulesTest {
    private static GameProcess game;

    @BeforeAll
    static void start() throws Exception {
        game = GameProcess.joined(String.join(", ", bind("Air Anchor", 290, ""), bind("Anchor Macro", 291, ""),
                bind("Auto Crystal", 292, ""), bind("Auto Mace", 293, ""), bind("Auto Pot", 294, ""),
                bind("Auto Wind Charge", 295, ""), bind("Crystal Optimizer", 296, ""), bind("Double Anchor", 297, ""),
                bind("Mace Aura", 298, ""), bind("Mace Target", 299, "")));
        game.command("give 7 {\"id\": \"minecraft:respawn_anchor\", \"count\": 16}", "slot 7");
        game.command("give 8 {\"id\": \"minecraft:glowstone\", \"count\": 16}", "slot 8");
        game.command("give 2 {\"id\": \"minecraft:mace\"}", "slot 2");
    }

    @AfterAll
    static void stop() throws Exception {
        game.close();
    }

    static int press(String key) throws Exception {
        Thread.sleep(150);
        int from = game.lines().size();
        game.key(key);
        return from;
    }

    /** Stands the player at x, z facing +z, looking down at the ground block ahead, made of that block. */
    static void lookDownAt(String block, int x, int z) throws InterruptedException {
        game.command("tp " + (x + 0.5) + " 64 " + (z - 0.5) + " 0 60", "player at");
        game.command("setblock " + x + " 63 " + z + " " + block, "block at");
        game.command("select 0", "selected");
    }

    static int spawn(String type, String name, double x, double y, double z) throws InterruptedException {
        int line = game.command("spawn {\"type\": \"" + type + "\", \"name\": \"" + name + "\", \"pos\": [" + x + ", " + y + ", " + z + "]}", "spawned ");
        Matcher id = Pattern.compile("id (\\d+)").matcher(game.lines().get(line));
        assertTrue(id.find());
        return Integer.parseInt(id.group(1));
    }

    static String usedOn(int x, int z) {
        return "sent ServerboundUseItemOnPacket .*BlockPos\\{x=" + x + ", y=63, z=" + z + "}";
    }

    static String selected(int slot) {
        return "sent ServerboundSetCarriedItemPacket \\[slot=" + slot + "]";
    }

    @Test
    void airAnchorAnswersAUseOnAChargedAnchorWithAnAnchor() throws Exception {
        lookDownAt("minecraft:respawn_anchor 1", -18, -16);
        int from = press("F1");
        game.hold("button3", 150);
        game.await(game.await(from, selected(7)), usedOn(-18, -16));
        press("F1");
    }

    @Test
    void anchorMacroPlacesChargesThenSwitchesToTheTotem() throws Exception {
        lookDownAt("minecraft:respawn_anchor 0", -8, -16);
        int from = press("F2");
        game.hold("button3", 800);
        game.await(game.await(game.await(from, selected(7)), selected(8)), usedOn(-8, -16));
        game.command("setblock -8 63 -16 minecraft:respawn_anchor 3", "block at");
        from = game.lines().size();
        game.hold("button3", 300);
        game.await(from, selected(4));
        press("F2");
    }

    @Test
    void autoCrystalPlacesOnObsidianAndBreaksTheCrystal() throws Exception {
        lookDownAt("minecraft:obsidian", 2, -16);
        int from = press("F3");
        game.hold("button3", 400);
        game.await(game.await(from, selected(6)), usedOn(2, -16));
        int crystal = spawn("minecraft:end_crystal", "Crystal", 2.5, 64, -14.5);
        game.command("tp 2.5 64 -16.5 0 40", "player at");
        from = game.lines().size();
        game.hold("button3", 400);
        game.await(from, attackOn(crystal));
        press("F3");
    }

    @Test
    void autoMaceHitsWithTheMaceOnlyOnceAFallMakesTheHitStrong() throws Exception {
        int target = spawn("minecraft:player", "Smashed", 12.5, 64, -15.5);
        game.command("tp 12.5 64 -17.5 0 40", "player at");
        game.command("select 0", "selected");
        int from = press("F4");
        Thread.sleep(600);
        assertTrue(game.lines().subList(from, game.lines().size()).stream().noneMatch(line -> line.matches(".*" + attackOn(target))));
        game.command("tp 12.5 67.5 -17.5 0 40", "player at");
        game.await(game.await(from, selected(2)), attackOn(target));
        press("F4");
    }

    @Test
    void autoPotThrowsAHealingPotionAtLowHealth() throws Exception {
        game.command("give 3 {\"id\": \"minecraft:splash_potion\", \"effects\": [\"minecraft:instant_health\"]}", "slot 3");
        press("F5");
        int from = game.command("health 4", "received");
        game.await(game.await(from, selected(3)), "sent ServerboundUseItemPacket");
        game.command("health 20", "received");
        press("F5");
    }

    @Test
    void autoWindChargeThrowsAWindChargeDownBeforeLanding() throws Exception {
        game.command("give 3 {\"id\": \"minecraft:wind_charge\", \"count\": 16}", "slot 3");
        game.command("tp -17.5 64 8.5 0 0", "player at");
        int from = press("F6");
        game.hold("space", 1200);
        game.await(from, "sent ServerboundUseItemPacket .*xRot=90\\.0");
        press("F6");
    }

    @Test
    void crystalOptimizerPlacesACrystalEachTickInsteadOfTheSlowerUse() throws Exception {
        lookDownAt("minecraft:obsidian", -18, -6);
        game.command("select 6", "selected");
        press("F7");
        int from = game.lines().size();
        game.hold("button3", 500);
        int used = game.await(game.await(game.await(from, usedOn(-18, -6)) + 1, usedOn(-18, -6)) + 1, usedOn(-18, -6));
        press("F7");
        assertTrue(game.lines().subList(from, used).stream().noneMatch(line -> line.contains("sent ServerboundUseItemPacket")));
    }

    @Test
    void doubleAnchorPlacesAndChargesTwoAnchorsThenSwitchesToTheTotem() throws Exception {
        lookDownAt("minecraft:stone", -8, -6);
        int from = press("F8");
        game.hold("button3", 1200);
        int step = from;
        for (int slot : new int[] {8, 7, 8, 4}) {
            step = game.await(step, selected(slot));
        }
        press("F8");
    }

    @Test
    void maceAuraTurnsToAndSmashesTheTargetBelowAfterAFall() throws Exception {
        int target = spawn("minecraft:player", "Below", 2.5, 64, -4.5);
        game.command("tp 2.5 73 -6.5 0 0", "player at");
        int from = press("F9");
        game.await(game.await(from, "sent ServerboundMovePlayerPacket.Pos.*xRot=[4-8]\\d\\."), attackOn(target));
        press("F9");
    }

    @Test
    void maceTargetGathersFartherThanMaceAuraDoesForIt() throws Exception {
        spawn("minecraft:player", "Distant", 12.5, 64, 0.0);
        game.command("tp 12.5 64 -7.5 0 0", "player at");
        int from = press("F9");
        Thread.sleep(600);
        assertTrue(game.lines().subList(from, game.lines().size()).stream().noneMatch(line -> line.contains("ServerboundMovePlayerPacket.Rot")));
        game.await(press("F10"), "sent ServerboundMovePlayerPacket.Rot .*xRot=[1-9]\\.");
        press("F10");
        press("F9");
    }
}
