// Stand-in for Minecraft's LevelChunk (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16 column of block states and block entities. */
public class LevelChunk {
    final Level level;
    private final ChunkPos chunkPos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos chunkPos) {
        this.level = level;
        this.chunkPos = chunkPos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets the state and returns the one before it, or null when nothing changed. */
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState previous = getBlockState(key);
        if (previous.equals(state)) {
            return null;
        }
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        if (previous.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
        }
        return previous;
    }

    /** The blocks set in this chunk, air left out. */
    public Map<BlockPos, BlockState> getBlockStates() {
        return states;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
