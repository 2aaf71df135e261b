// Stand-in for Minecraft's EntityTypes (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

/** The entity kinds the client names, each registered as "minecraft:&lt;name&gt;" with its size. */
public final class EntityTypes {
    /**
     * Only these kinds are registered in this stub, while Minecraft registers every entity kind; a
     * kind not listed here has no key.
     */
    public static final EntityType<Player> PLAYER = register("player", new EntityDimensions(0.6F, 1.8F, 1.62F, false));
    public static final EntityType<AgeableMob> VILLAGER = register("villager", new EntityDimensions(0.6F, 1.95F, 1.62F, false));
    public static final EntityType<Monster> ZOMBIE = register("zombie", new EntityDimensions(0.6F, 1.95F, 1.74F, false));
    public static final EntityType<Monster> SKELETON = register("skeleton", new EntityDimensions(0.6F, 1.99F, 1.74F, false));
    public static final EntityType<Monster> CREEPER = register("creeper", new EntityDimensions(0.6F, 1.7F, 1.445F, false));
    public static final EntityType<Monster> SPIDER = register("spider", new EntityDimensions(1.4F, 0.9F, 0.65F, false));
    public static final EntityType<Monster> ENDERMAN = register("enderman", new EntityDimensions(0.6F, 2.9F, 2.55F, false));
    public static final EntityType<Slime> SLIME = register("slime", new EntityDimensions(0.52F, 0.52F, 0.325F, false));
    public static final EntityType<MagmaCube> MAGMA_CUBE = register("magma_cube", new EntityDimensions(0.52F, 0.52F, 0.325F, false));
    public static final EntityType<AgeableMob> PIG = register("pig", new EntityDimensions(0.9F, 0.9F, 0.765F, false));
    public static final EntityType<AgeableMob> COW = register("cow", new EntityDimensions(0.9F, 1.4F, 1.3F, false));
    public static final EntityType<AgeableMob> SHEEP = register("sheep", new EntityDimensions(0.9F, 1.3F, 1.235F, false));
    public static final EntityType<AgeableMob> CHICKEN = register("chicken", new EntityDimensions(0.4F, 0.7F, 0.644F, false));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", new EntityDimensions(0.5F, 1.975F, 1.7775F, false));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityDimensions(0.25F, 0.25F, 0.2125F, false));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", new EntityDimensions(0.5F, 0.5F, 0.425F, false));
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", new EntityDimensions(2.0F, 2.0F, 1.7F, false));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket", new EntityDimensions(0.25F, 0.25F, 0.2125F, false));
    /**
     * The minecart and raft kinds are typed as plain Entity here, not as their own entity classes
     * as in Minecraft.
     */
    public static final EntityType<Entity> MINECART = register("minecart", new EntityDimensions(0.98F, 0.7F, 0.595F, false));
    public static final EntityType<Entity> CHEST_MINECART = register("chest_minecart", new EntityDimensions(0.98F, 0.7F, 0.595F, false));
    public static final EntityType<Entity> HOPPER_MINECART = register("hopper_minecart", new EntityDimensions(0.98F, 0.7F, 0.595F, false));
    public static final EntityType<Entity> BAMBOO_CHEST_RAFT = register("bamboo_chest_raft", new EntityDimensions(1.375F, 0.5625F, 0.478F, false));

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityDimensions dimensions) {
        EntityType<T> type = new EntityType<>(dimensions);
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", name), type);
        return type;
    }
}
