// Stand-in for Minecraft's Items (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/** The item kinds the client names, each registered as "minecraft:&lt;name&gt;" with plain default components. */
public final class Items {
    public static final Item AIR = register("air", new AirItem(new Item.Properties()));
    public static final Item BARRIER = block("barrier", Blocks.BARRIER);
    public static final Item BREWING_STAND = block("brewing_stand", Blocks.BREWING_STAND);
    public static final Item CAULDRON = block("cauldron", Blocks.CAULDRON);
    public static final Item GLOWSTONE = block("glowstone", Blocks.GLOWSTONE);
    public static final Item HOPPER = block("hopper", Blocks.HOPPER);
    public static final Item IRON_DOOR = block("iron_door", Blocks.IRON_DOOR);
    public static final Item LEVER = block("lever", Blocks.LEVER);
    public static final Item OBSIDIAN = block("obsidian", Blocks.OBSIDIAN);
    public static final Item PLAYER_HEAD = block("player_head", Blocks.PLAYER_HEAD);
    public static final Item RESPAWN_ANCHOR = block("respawn_anchor", Blocks.RESPAWN_ANCHOR);
    public static final Item SPRUCE_SIGN = block("spruce_sign", Blocks.SPRUCE_SIGN);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final DyeColorSet<Item> STAINED_GLASS_PANE = DyeColorSet.create(color -> block(color + "_stained_glass_pane", Blocks.STAINED_GLASS_PANE.all().get(DyeColorSet.COLOR_NAMES.indexOf(color))));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item(new Item.Properties().component(DataComponents.FOOD, new FoodProperties(4, 2.4F, true))));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().component(DataComponents.FOOD, new FoodProperties(4, 9.6F, true))));
    public static final Item WOODEN_SWORD = sword("wooden_sword", 59, 3.0);
    public static final Item STONE_SWORD = sword("stone_sword", 131, 4.0);
    public static final Item IRON_SWORD = sword("iron_sword", 250, 5.0);
    public static final Item GOLDEN_SWORD = sword("golden_sword", 32, 3.0);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", 1561, 6.0);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", 2031, 7.0);
    public static final Item MACE = register("mace", new Item(new Item.Properties().durability(500).component(DataComponents.ATTRIBUTE_MODIFIERS, attackDamage(5.0))));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WIND_CHARGE = register("wind_charge", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item END_CRYSTAL = register("end_crystal", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().stacksTo(1).component(DataComponents.GLIDER, true)));
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 165);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, 363);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, 528);
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item OAK_SIGN = register("oak_sign", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new SplashPotionItem(new Item.Properties().stacksTo(1)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(), 8.0F, 1)).tag(ItemTags.PICKAXES)));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(), 8.0F, 1)).component(DataComponents.ATTRIBUTE_MODIFIERS, attackDamage(9.0))));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new ShovelItem(new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(), 8.0F, 1))));

    private Items() {
    }

    /** Registers a block item, under the block's id, for every registered block that has none yet. */
    public static void registerBlockItems() {
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            if (!Item.BY_BLOCK.containsKey(block) && block != Blocks.AIR && block != Blocks.WATER && block != Blocks.LAVA) {
                block(BuiltInRegistries.BLOCK.getKey(block).getPath(), block);
            }
        }
    }

    private static Item block(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item sword(String name, int durability, double damage) {
        return register(name, new Item(new Item.Properties().durability(durability).tag(ItemTags.SWORDS)
                .component(DataComponents.ATTRIBUTE_MODIFIERS, attackDamage(damage))));
    }

    private static Item armor(String name, EquipmentSlot slot, int durability) {
        return register(name, new Item(new Item.Properties().stacksTo(1).durability(durability).component(DataComponents.EQUIPPABLE, new Equippable(slot))));
    }

    private static ItemAttributeModifiers attackDamage(double amount) {
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Identifier.fromNamespaceAndPath("minecraft", "base_attack_damage"), amount, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlot.MAINHAND)));
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", name), item);
        return item;
    }
}
