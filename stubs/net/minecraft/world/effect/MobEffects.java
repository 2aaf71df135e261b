// Stand-in for Minecraft's MobEffects (not served by any registry): plain state only, no game logic.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The status effects, each registered as "minecraft:&lt;name&gt;". */
public final class MobEffects {
    /**
     * Each entry here is a plain MobEffect with no attribute modifiers and no per-tick behaviour,
     * unlike the game, where speed, for example, adds a movement-speed modifier and poison deals
     * damage over time.
     */
    public static final Holder<MobEffect> SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> HASTE = register("haste", MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217);
    public static final Holder<MobEffect> STRENGTH = register("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    /**
     * Registered as a plain MobEffect, so isInstantenous gives false in this stub, unlike the
     * game, whose instant health and instant damage effects are instantaneous.
     */
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", MobEffectCategory.BENEFICIAL, 0xF82423);
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", MobEffectCategory.HARMFUL, 0xA9656A);
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost", MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> NAUSEA = register("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> HUNGER = register("hunger", MobEffectCategory.HARMFUL, 0x587653);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL, 0x87A363);
    public static final Holder<MobEffect> WITHER = register("wither", MobEffectCategory.HARMFUL, 0x736156);
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost", MobEffectCategory.BENEFICIAL, 0xF87D23);
    public static final Holder<MobEffect> ABSORPTION = register("absorption", MobEffectCategory.BENEFICIAL, 0x2552A5);
    public static final Holder<MobEffect> SATURATION = register("saturation", MobEffectCategory.BENEFICIAL, 0xF82423);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL, 0xCEFFFF);
    public static final Holder<MobEffect> LUCK = register("luck", MobEffectCategory.BENEFICIAL, 0x59C106);
    public static final Holder<MobEffect> UNLUCK = register("unluck", MobEffectCategory.HARMFUL, 0xC0A44D);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power", MobEffectCategory.BENEFICIAL, 0x1DC2D1);
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", MobEffectCategory.BENEFICIAL, 0x88A3BE);
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen", MobEffectCategory.NEUTRAL, 0x0B6138);
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", MobEffectCategory.BENEFICIAL, 0x44FF44);
    public static final Holder<MobEffect> DARKNESS = register("darkness", MobEffectCategory.HARMFUL, 0x292721);
    public static final Holder<MobEffect> WIND_CHARGED = register("wind_charged", MobEffectCategory.HARMFUL, 0xBDC9FF);
    public static final Holder<MobEffect> WEAVING = register("weaving", MobEffectCategory.HARMFUL, 0x78695A);
    public static final Holder<MobEffect> OOZING = register("oozing", MobEffectCategory.HARMFUL, 0x99FFA3);
    public static final Holder<MobEffect> INFESTED = register("infested", MobEffectCategory.HARMFUL, 0x8C9B8C);

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return BuiltInRegistries.MOB_EFFECT.register(Identifier.fromNamespaceAndPath("minecraft", name), new MobEffect(category, color));
    }
}
