package dalrevio.combat;

import dalrevio.item.ItemEnchantmentComparator;
import dalrevio.service.FallDistanceTracker;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.enchantment.Enchantments;

public class MaceDamageCalculator implements GameAccessor {
    public static final double SMASH_FACTOR = 0.9919069797821398;
    public static final double DAMAGE_LIMIT = 15;
    private static final ItemEnchantmentComparator ENCHANTMENT_WEIGHTS = new ItemEnchantmentComparator(
            new ItemEnchantmentComparator.EnchantmentWeight(Enchantments.DENSITY, 0.5f),
            new ItemEnchantmentComparator.EnchantmentWeight(Enchantments.BREACH, 0.15f),
            new ItemEnchantmentComparator.EnchantmentWeight(Enchantments.SMITE, 0.2f),
            new ItemEnchantmentComparator.EnchantmentWeight(Enchantments.BANE_OF_ARTHROPODS, 0.2f),
            new ItemEnchantmentComparator.EnchantmentWeight(Enchantments.WIND_BURST, 0.2f));

    private static float getBonusAttackDamage(double heightDiff) {
        double bonus;
        if ((heightDiff <= 3.0D)) {
            bonus = 4.0D * heightDiff;
        } else if (heightDiff <= 8.0D) {
            bonus = 12.0D + 2.0D * (heightDiff - 3.0D);
        } else {
            bonus = 22.0D + (heightDiff - 8.0D);
        }
        return (float) bonus;
    }

    private static double calculateDamage(double fallDistance, double effectLevel, double smashFactor) {
        if(fallDistance  < 1.5D){
            return 6.0D * smashFactor;
        }

        double fallMultiplier;
        if ((fallDistance <= 3.0D)) {
            fallMultiplier = 4.0D * fallDistance;
        } else if (fallDistance <= 8.0D) {
            fallMultiplier = 12.0D + 2.0D * (fallDistance - 3.0D);
        } else {
            fallMultiplier = 22.0D + (fallDistance - 8.0D);
        }
        double attackBonus = 0.5D * effectLevel * fallDistance;

        return (6.0D + fallMultiplier + attackBonus) * smashFactor;
    }

    public static double getCurrentDamage() {
        double fallDistance = FallDistanceTracker.getInstance().getDistance();
        double smashFactor = fallDistance > 0.0d ? 1.5D : 1.0D;
        double effectLevel = gameClient.player.hasEffect(MobEffects.STRENGTH) ?
                gameClient.player.getEffect(MobEffects.STRENGTH).getAmplifier() + 1 : 0.0D;
        return calculateDamage(
                fallDistance,
                effectLevel,
                smashFactor
        );
    }
}
