// Stand-in for Minecraft's Enchantments (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** The keys of the enchantments, with the highest level of each. */
public final class Enchantments {
    private static final Object2IntMap<ResourceKey<Enchantment>> MAX_LEVELS = new Object2IntLinkedOpenHashMap<>();

    public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity", 1);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods", 5);
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse", 1);
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection", 4);
    public static final ResourceKey<Enchantment> BREACH = key("breach", 4);
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling", 1);
    public static final ResourceKey<Enchantment> DENSITY = key("density", 5);
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = key("depth_strider", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling", 4);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect", 2);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection", 4);
    public static final ResourceKey<Enchantment> FLAME = key("flame", 1);
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune", 3);
    public static final ResourceKey<Enchantment> FROST_WALKER = key("frost_walker", 2);
    public static final ResourceKey<Enchantment> IMPALING = key("impaling", 5);
    public static final ResourceKey<Enchantment> INFINITY = key("infinity", 1);
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback", 2);
    public static final ResourceKey<Enchantment> LOOTING = key("looting", 3);
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty", 3);
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea", 3);
    public static final ResourceKey<Enchantment> LURE = key("lure", 3);
    public static final ResourceKey<Enchantment> MENDING = key("mending", 1);
    public static final ResourceKey<Enchantment> MULTISHOT = key("multishot", 1);
    public static final ResourceKey<Enchantment> PIERCING = key("piercing", 4);
    public static final ResourceKey<Enchantment> POWER = key("power", 5);
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection", 4);
    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4);
    public static final ResourceKey<Enchantment> PUNCH = key("punch", 2);
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge", 3);
    public static final ResourceKey<Enchantment> RESPIRATION = key("respiration", 3);
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide", 3);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", 1);
    public static final ResourceKey<Enchantment> SMITE = key("smite", 5);
    public static final ResourceKey<Enchantment> SOUL_SPEED = key("soul_speed", 3);
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge", 3);
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = key("swift_sneak", 3);
    public static final ResourceKey<Enchantment> THORNS = key("thorns", 3);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3);
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse", 1);
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst", 3);

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", name));
        MAX_LEVELS.put(key, maxLevel);
        return key;
    }

    /** Fills the registry with one enchantment per key, as the game's data would. */
    public static void bootstrap(MappedRegistry<Enchantment> registry) {
        for (Object2IntMap.Entry<ResourceKey<Enchantment>> entry : MAX_LEVELS.object2IntEntrySet()) {
            Identifier id = entry.getKey().identifier();
            // The description is a literal English name built from the path, such as "Fire Aspect"
            // from "fire_aspect", whereas Minecraft's data gives a translatable name. Each
            // enchantment holds only its max level, with none of the costs, slots, supported items
            // or effects that Minecraft's definitions carry.
            registry.register(id, new Enchantment(Component.literal(Item.readableName(id.getPath())), entry.getIntValue()));
        }
    }
}
