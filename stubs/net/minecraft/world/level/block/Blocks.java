// Stand-in for Minecraft's Blocks (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColorSet;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * The block kinds the client names, each registered as "minecraft:&lt;name&gt;" with a plain shape and hardness.
 */
public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().air()));
    public static final Block WATER = register("water", new Block(Properties.of().liquid(Fluids.WATER).strength(100.0F)));
    public static final Block LAVA = register("lava", new Block(Properties.of().liquid(Fluids.LAVA).strength(100.0F)));
    public static final Block ALLIUM = register("allium", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30.0F)));
    /**
     * One fixed box here, unlike Minecraft, whose anvil shape is built from several parts and
     * turns with its facing; the chipped and damaged anvils below are the same.
     */
    public static final Block ANVIL = register("anvil", new Block(Properties.of().shape(Shapes.box(0, 0, 2 / 16.0, 1, 1, 14 / 16.0)).strength(5.0F)));
    public static final Block AZURE_BLUET = register("azure_bluet", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block BAMBOO = register("bamboo", new Block(Properties.of().shape(Shapes.box(6.5 / 16.0, 0, 6.5 / 16.0, 9.5 / 16.0, 1, 9.5 / 16.0)).strength(1.0F)));
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block BARREL = register("barrel", new Block(Properties.of().strength(2.5F)));
    public static final Block BARRIER = register("barrier", new Block(Properties.of().strength(-1.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F)));
    public static final Block BEEHIVE = register("beehive", new Block(Properties.of().strength(0.6F)));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(Properties.of().strength(3.5F)));
    public static final Block BLUE_ORCHID = register("blue_orchid", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    /**
     * Only the centre rod here, unlike Minecraft, whose brewing stand shape adds a flat base.
     */
    public static final Block BREWING_STAND = register("brewing_stand", new Block(Properties.of().shape(Shapes.box(7 / 16.0, 0, 7 / 16.0, 9 / 16.0, 14 / 16.0, 9 / 16.0)).strength(0.5F)));
    /**
     * Ten pixels high here, unlike Minecraft, whose mushrooms are six pixels high; red mushroom
     * below is the same.
     */
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 7 / 16.0, 1)).strength(2.0F)));
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().strength(2.0F)));
    public static final Block CHEST = register("chest", new Block(Properties.of().shape(Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0)).strength(2.5F)));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new Block(Properties.of().shape(Shapes.box(0, 0, 2 / 16.0, 1, 1, 14 / 16.0)).strength(5.0F)));
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", new Block(Properties.of().strength(1.5F)));
    public static final Block COBWEB = register("cobweb", new WebBlock(Properties.of().noCollision().strength(4.0F)));
    public static final Block CORNFLOWER = register("cornflower", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block CRIMSON_FUNGUS = register("crimson_fungus", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block CRIMSON_ROOTS = register("crimson_roots", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new Block(Properties.of().shape(Shapes.box(0, 0, 2 / 16.0, 1, 1, 14 / 16.0)).strength(5.0F)));
    public static final Block DANDELION = register("dandelion", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3.0F)));
    public static final Block DISPENSER = register("dispenser", new Block(Properties.of().strength(3.5F)));
    public static final Block DROPPER = register("dropper", new Block(Properties.of().strength(3.5F)));
    public static final Block ENDER_CHEST = register("ender_chest", new EnderChestBlock(Properties.of().shape(Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0)).strength(22.5F, 600.0F)));
    public static final Block FERN = register("fern", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block FLOWER_POT = register("flower_pot", new Block(Properties.of().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 6 / 16.0, 11 / 16.0)).strength(0.0F)));
    public static final Block FURNACE = register("furnace", new Block(Properties.of().strength(3.5F)));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    /**
     * Sits on the floor here, unlike Minecraft, whose hanging roots fill the top part of the
     * block.
     */
    public static final Block HANGING_ROOTS = register("hanging_roots", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block HOPPER = register("hopper", new Block(Properties.of().strength(3.0F)));
    /**
     * One fixed slab here, unlike Minecraft, whose door shape follows its facing and whether it is
     * open.
     */
    public static final Block IRON_DOOR = register("iron_door", new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 1, 3 / 16.0)).strength(5.0F)));
    public static final Block JUKEBOX = register("jukebox", new Block(Properties.of().strength(2.0F)));
    public static final Block KELP = register("kelp", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block LARGE_FERN = register("large_fern", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block LECTERN = register("lectern", new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 15 / 16.0, 1)).strength(2.5F)));
    public static final Block LEVER = register("lever", new LeverBlock(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 4 / 16.0, 11 / 16.0, 6 / 16.0, 12 / 16.0)).strength(0.5F)));
    public static final Block LILAC = register("lilac", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block LILY_OF_THE_VALLEY = register("lily_of_the_valley", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block LILY_PAD = register("lily_pad", new Block(Properties.of().shape(Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 1.5 / 16.0, 15 / 16.0)).strength(0.0F)));
    public static final Block NETHER_SPROUTS = register("nether_sprouts", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    /**
     * One fixed bottom slab here, unlike Minecraft, whose trapdoor shape follows its half, facing
     * and open state.
     */
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.of().shape(Shapes.box(0, 0, 0, 1, 3 / 16.0, 1)).strength(3.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F)));
    public static final Block ORANGE_TULIP = register("orange_tulip", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block OXEYE_DAISY = register("oxeye_daisy", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block PEONY = register("peony", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block PINK_PETALS = register("pink_petals", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block PINK_TULIP = register("pink_tulip", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block PLAYER_HEAD = register("player_head", new Block(Properties.of().shape(Shapes.box(4 / 16.0, 0, 4 / 16.0, 12 / 16.0, 8 / 16.0, 12 / 16.0)).strength(1.0F)));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Properties.of().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 1, 11 / 16.0)).strength(1.5F)));
    public static final Block POPPY = register("poppy", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(Properties.of().strength(3.0F)));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F)));
    public static final Block RED_TULIP = register("red_tulip", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block ROSE_BUSH = register("rose_bush", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block SEAGRASS = register("seagrass", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block SEA_PICKLE = register("sea_pickle", new Block(Properties.of().shape(Shapes.box(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 6 / 16.0, 10 / 16.0)).strength(0.0F)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Properties.of().strength(2.0F)));
    public static final Block SLIME_BLOCK = register("slime_block", new Block(Properties.of().strength(0.0F).friction(0.8F)));
    public static final Block SMOKER = register("smoker", new Block(Properties.of().strength(3.5F)));
    public static final Block SNOW = register("snow", new Block(Properties.of().shape(Shapes.box(0, 0, 0, 1, 2 / 16.0, 1)).noCollision().strength(0.1F)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)));
    /**
     * A small floor box here, unlike Minecraft, whose spore blossom hangs from the top of the
     * block.
     */
    public static final Block SPORE_BLOSSOM = register("spore_blossom", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block SPRUCE_SIGN = register("spruce_sign", new StandingSignBlock(Properties.of().noCollision().shape(Shapes.box(4 / 16.0, 0, 4 / 16.0, 12 / 16.0, 1, 12 / 16.0)).strength(1.0F)));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));
    /**
     * Ten pixels high here, unlike Minecraft, whose sugar cane fills the full height and is twelve
     * pixels wide.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block SUNFLOWER = register("sunflower", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block TALL_SEAGRASS = register("tall_seagrass", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new Block(Properties.of().shape(Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0)).strength(2.5F)));
    public static final Block VINE = register("vine", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block WARPED_FUNGUS = register("warped_fungus", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block WARPED_ROOTS = register("warped_roots", new Block(Properties.of().noCollision().shape(Shapes.box(2 / 16.0, 0, 2 / 16.0, 14 / 16.0, 13 / 16.0, 14 / 16.0)).replaceable().instabreak()));
    public static final Block WHITE_TULIP = register("white_tulip", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Properties.of().noCollision().shape(Shapes.box(5 / 16.0, 0, 5 / 16.0, 11 / 16.0, 10 / 16.0, 11 / 16.0)).instabreak()));
    public static final DyeColorSet<Block> CONCRETE_POWDER = DyeColorSet.create(color -> register(color + "_concrete_powder", new Block(Properties.of().strength(0.5F))));
    public static final DyeColorSet<Block> STAINED_GLASS_PANE = DyeColorSet.create(color -> register(color + "_stained_glass_pane", new Block(Properties.of().shape(Shapes.box(7 / 16.0, 0, 7 / 16.0, 9 / 16.0, 1, 9 / 16.0)).strength(0.3F))));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(Identifier.fromNamespaceAndPath("minecraft", name), block);
        return block;
    }
}
