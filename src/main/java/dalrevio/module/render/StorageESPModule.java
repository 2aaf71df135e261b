/*
 * Highlights storage blocks and storage entities around the player with translucent boxes,
 * optionally with tracer lines from the view direction. Each tick the tick listener rebuilds the
 * shared box list from the block entities of loaded chunks and from rendered entities, keeping
 * those whose block or type is selected in the settings. Each render frame the render listener
 * draws every box in that list and, if tracers are on, a line from a point ahead of the camera to
 * each box center. Rendering therefore always shows the boxes from the most recent tick.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.world.TracerLine;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

@ModuleDescriptor(name = "Storage ESP", category = Category.RENDER, subcategory = "WORLD")
public class StorageESPModule extends Module {
    /**
     * Limits what the block setting offers for selection through its filter.
     */
    private static final Collection<Block> storageBlockSet = new HashSet<>();
    /**
     * Entity types this module treats as storage.
     */
    private static final Collection<EntityType<?>> storageEntitySet = new HashSet<>();
    static {
        storageBlockSet.addAll(Set.of(
                Blocks.BARREL, Blocks.BEEHIVE, Blocks.BLAST_FURNACE, Blocks.BREWING_STAND,
                Blocks.CAMPFIRE, Blocks.CAULDRON, Blocks.CHEST, Blocks.CHISELED_BOOKSHELF,
                Blocks.DISPENSER, Blocks.DROPPER, Blocks.ENDER_CHEST, Blocks.FLOWER_POT,
                Blocks.FURNACE, Blocks.HOPPER, Blocks.JUKEBOX, Blocks.LECTERN,
                Blocks.SHULKER_BOX, Blocks.SMOKER, Blocks.TRAPPED_CHEST
        ));

        storageEntitySet.addAll(Set.of(
                EntityTypes.CHEST_MINECART,
                EntityTypes.HOPPER_MINECART,
                EntityTypes.BAMBOO_CHEST_RAFT
        ));
    }

    private static final SettingGroup group = new SettingGroup("Generic");
    /**
     * Alpha applied to the box fill color, from 0 to 255; tracer lines use the color as set,
     * without this alpha.
     */
    private static final NumberSetting opacity = new NumberSetting("Opacity", 60, 0, 255, 1, group);
    private static final BlockSetting storageBlocks = new BlockSetting("Storage Blocks", true, group, Blocks.CHEST).setFilter(storageBlockSet::contains);
    private static final EntityTypeSetting storageEntities = new EntityTypeSetting("Storage Entities", true, group, EntityTypes.CHEST_MINECART);
    private static final ColorSetting color = new ColorSetting("Color", Color.green, group);
    private static final BooleanSetting tracers = new BooleanSetting("Tracers", false, group);

    /**
     * Scans a square of chunk positions centered on the player, three chunks past the render
     * distance with a minimum radius of 2 plus 3. For example a render distance of 8 gives radius
     * 11, a diameter of 23 and 529 positions. The iterator walks x from min to max, then wraps to
     * min x on the next z row, so limiting it to the diameter squared covers the square exactly
     * once. Positions the level does not have loaded are dropped before any chunk is fetched.
     */
    public static Stream<LevelChunk> getLoadedChunks() {
        int radius = Math.max(2, gameClient.options.getEffectiveRenderDistance()) + 3;
        int diameter = radius * 2 + 1;
        ChunkPos center = gameClient.player.chunkPosition();
        ChunkPos min = new ChunkPos(center.x() - radius, center.z() - radius);
        ChunkPos max = new ChunkPos(center.x() + radius, center.z() + radius);

        return Stream.iterate(
                min, chunk -> {
                    int x = chunk.x();
                    int z = chunk.z();
                    x++;

                    if (x > max.x()) {
                        x = min.x();
                        z++;
                    }

                    return new ChunkPos(x, z);
                }
        ).limit(diameter * diameter)
                .filter(chunkPos -> gameClient.level.hasChunk(chunkPos.x(), chunkPos.z()))
                .map(chunkPos -> gameClient.level.getChunk(chunkPos.x(), chunkPos.z()))
                .filter(Objects::nonNull);
    }

    public static Stream<BlockEntity> getLoadedBlockEntities() {
        // Flattens the block entities of every loaded chunk into one stream.
        return getLoadedChunks().flatMap((levelChunk) -> levelChunk.getBlockEntities().values().stream());
    }

    public StorageESPModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Shared between the two listeners: the tick listener replaces its contents and the render
     * listener only reads them.
     */
    private final LinkedList<AABB> boxes = new LinkedList<>();


    private final EventListener<Render3dEvent> renderListener = event -> {
        for (AABB aabb : boxes) {
            // Box color is the chosen color with its alpha replaced by the opacity setting.
            event.getRender3d().addBox(aabb, ColorUtils.withAlpha(color.getValue(), opacity.getValue().intValue()));
        }

        if (tracers.getValue() && gameClient.player != null) {
            float partialTicks = gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
            // Interpolates between the previous and current tick positions by the partial tick, so
            // the tracer origin follows the player smoothly between ticks.
            double lpx = gameClient.player.xo + (gameClient.player.getX() - gameClient.player.xo) * partialTicks;
            // Eye height is added so the origin sits at eye level rather than at the feet.
            double lpy = gameClient.player.getEyeHeight(gameClient.player.getPose()) + gameClient.player.yo + (gameClient.player.getY() - gameClient.player.yo) * partialTicks;
            double lpz = gameClient.player.zo + (gameClient.player.getZ() - gameClient.player.zo) * partialTicks;
            // Rotates a vector 75 blocks along +Z by the camera pitch and then yaw, both negated,
            // and offsets it to the eye position, so every tracer starts at the same point ahead
            // along the view direction.
            Vector3f point = new Vec3(0, 0, 75)
                    .xRot(-(float) Math.toRadians(gameClient.gameRenderer.mainCamera().xRot()))
                    .yRot(-(float) Math.toRadians(gameClient.gameRenderer.mainCamera().yRot()))
                    .add(lpx, lpy, lpz).toVector3f();

            for (AABB aabb : boxes) {
                Vec3 center = aabb.getCenter();
                event.getRender3d().getLines().add(new TracerLine(
                        new Vector3f(point),
                        center.toVector3f(),
                        color.getValue()
                ));
            }
        }
    };

    private final EventListener<TickEvent> tickListener = event -> {
        // Block entities are collected before the list is cleared, so the list is only empty
        // between the clear and the refill within this tick.
        ArrayList<BlockEntity> entities = getLoadedBlockEntities()
                .collect(Collectors.toCollection(ArrayList::new));
        boxes.clear();

        for (BlockEntity blockEntity : entities) {
            if (storageBlocks.getValues().contains(blockEntity.getBlockState().getBlock())) {
                // Builds a one-block box at the block entity's position.
                boxes.add(new AABB(blockEntity.getBlockPos()));
            }
        }

        for (Entity entity : gameClient.level.entitiesForRendering()) {
            if (storageEntities.getValues().contains(entity.getType())) {
                // Entities use their own bounding box, so the box moves and sizes with the entity.
                boxes.add(entity.getBoundingBox());
            }
        }
    };
}
