// Stand-in for Minecraft's Level (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

/**
 * A world: block states by position (air where nothing was set), held in chunks made on demand,
 * and the entities and players in it. No ticking, no physics.
 */
public class Level implements BlockGetter {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final boolean clientSide;
    private final WorldBorder worldBorder = new WorldBorder();
    private final Scoreboard scoreboard = new Scoreboard();
    private RegistryAccess registryAccess = BuiltInRegistries.access();
    private long gameTime;
    private long dayTime;

    public Level() {
        this(true);
    }

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void setRegistryAccess(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    // Chunks and blocks

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public Collection<LevelChunk> getChunks() {
        return chunks.values();
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinY() || pos.getY() > getMaxY();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos) || !hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
            // Heights outside the build range give plain air here, unlike Minecraft, which gives
            // void air.
            return Blocks.AIR.defaultBlockState();
        }
        return getChunkAt(pos).getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        return getChunkAt(pos).setBlockState(pos, state, flags) != null;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4) ? getChunkAt(pos).getBlockEntity(pos) : null;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        // No build-height check is made here, unlike Minecraft, which skips block entities outside
        // the build height.
        getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity);
    }

    // Entities

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        if (entity instanceof Player player) {
            players.add(player);
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        if (entity instanceof Player player) {
            players.remove(player);
        }
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    public List<Player> players() {
        return players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        // Spectators are kept here, unlike Minecraft, whose two-argument form leaves them out.
        return getEntities(except, box, entity -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Spectators are kept here too, unlike Minecraft, whose two-argument form leaves them out.
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }

    /** True when no block's collision box meets the box. Entities are not checked. */
    public boolean noCollision(Entity entity, AABB box) {
        BlockPos min = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockPos max = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            // The entity is not used for the shape here, unlike Minecraft, which builds a
            // collision context from it.
            for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                if (part.move(pos).intersects(box)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }
}
