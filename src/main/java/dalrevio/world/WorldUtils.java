package dalrevio.world;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;

public final class WorldUtils implements GameAccessor {
    private static final ConcurrentHashMap<String, Integer> topYCache = new ConcurrentHashMap<>();

    public static int getTopY(Level level, int x, int z) {
        final String key = x + "," + z;
        return findHighestBlockY(level, x ,z) + 1;
    }

    public static void updateTopYCache(Level level, int x, int z) {
        final String key = x + "," + z;
        topYCache.put(key, findHighestBlockY(level, x, z));
    }

    private static int findHighestBlockY(Level level, int x, int z) {
        int y = level.getHeight() - 1;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        BlockState state;
        while (y > level.getMinY()) {
            pos.setY(y);
            state = gameClient.level.getBlockState(pos);
            if (!state.isAir()) {
                return y;
            }
            y--;
        }

        return 0;
    }

    @SuppressWarnings("unchecked")
    public static Stream<LevelChunk> getLoadedChunks() {
        int radius = Math.max(2, gameClient.options.getEffectiveRenderDistance()) + 3;
        int diameter = radius * 2 + 1;
        ChunkPos center = gameClient.player.chunkPosition();
        ChunkPos min = new ChunkPos(center.x() - radius, center.z() - radius);
        ChunkPos max = new ChunkPos(center.x() + radius, center.z() + radius);
        return Stream.iterate(min, pos -> {
            int x = pos.x();
            int z = pos.z();
            x++;
            if (x > max.x()) {
                x = min.x();
                z++;
            }
            if (z > max.z()) {
                throw new IllegalStateException("Stream limit didn't work.");
            }
            return new ChunkPos(x, z);
        }).limit((long) diameter * diameter).filter(c -> gameClient.level.hasChunk(c.x(), c.z())).map(c -> gameClient.level.getChunk(c.x(), c.z())).filter(Objects::nonNull);
    }

    public static boolean isBlock(BlockPos pos, Block block) {
        return gameClient.level.getBlockState(pos).getBlock() == block;
    }

    public static boolean isChargedAnchor(BlockPos pos) {
        return isBlock(pos, Blocks.RESPAWN_ANCHOR) && gameClient.level.getBlockState(pos).getValue(RespawnAnchorBlock.CHARGE) != 0;
    }

    public static boolean isUnchargedAnchor(BlockPos pos) {
        return isBlock(pos, Blocks.RESPAWN_ANCHOR) && gameClient.level.getBlockState(pos).getValue(RespawnAnchorBlock.CHARGE) == 0;
    }

    public static boolean isOpaqueFullCube(BlockPos pos) {
        return gameClient.level.getBlockState(pos).isSolidRender();
    }

    public static void interactBlock(BlockHitResult result, boolean swing) {
        InteractionResult res = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, result);
        if (res.consumesAction()) {
            if (swing)
                gameClient.player.swing(InteractionHand.MAIN_HAND);
        }
    }

    public static Block getBlock(BlockPos pos) {
        return gameClient.level.getBlockState(pos).getBlock();
    }
}
