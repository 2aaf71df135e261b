// Stand-in for Minecraft's BuiltInRegistries (not served by any registry): plain state only, no game logic.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The registries filled by the constants of {@link Blocks}, {@link Items}, {@link EntityTypes}, {@link MobEffects}
 * and {@link Attributes}; the first read of any of them loads those classes, so that look-ups by id always work.
 */
public final class BuiltInRegistries {
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", "air"), BuiltInRegistries::bootstrap);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "air"), BuiltInRegistries::bootstrap);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE, null, BuiltInRegistries::bootstrap);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT, null, BuiltInRegistries::bootstrap);
    public static final MappedRegistry<Attribute> ATTRIBUTE = new MappedRegistry<>(Registries.ATTRIBUTE, null, BuiltInRegistries::bootstrap);
    public static final MappedRegistry<Potion> POTION = new MappedRegistry<>(Registries.POTION, null, BuiltInRegistries::bootstrap);
    /** In the game enchantments come from data packs; the stand-in holds one entry per key of {@link Enchantments}. */
    private static final MappedRegistry<Enchantment> ENCHANTMENT = new MappedRegistry<>(Registries.ENCHANTMENT);
    private static final RegistryAccess ACCESS = RegistryAccess.of(List.of(BLOCK, ITEM, ENTITY_TYPE, MOB_EFFECT, ATTRIBUTE, POTION, ENCHANTMENT));

    private static boolean bootstrapped;

    private BuiltInRegistries() {
    }

    /** Loads the classes whose constants register themselves, then gives each block without an item its block item. */
    private static synchronized void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        for (Class<?> type : List.of(Blocks.class, Items.class, EntityTypes.class, MobEffects.class, Attributes.class)) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Items.registerBlockItems();
        Enchantments.bootstrap(ENCHANTMENT);
    }

    /** The registries a level hands out through its registry access. */
    public static RegistryAccess access() {
        return ACCESS;
    }
}
