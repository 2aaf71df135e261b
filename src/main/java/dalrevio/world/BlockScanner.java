/*
 * Collects, off the game thread, the positions of chosen non-air blocks around the player. tick
 * starts a scan on a single worker thread once a second has passed and no scan is in flight. The
 * result replaces the shared list and allows the next scan. Callers read that list through
 * getBlocks and may prune it with removeBlock or reset.
 */
package dalrevio.world;

import dalrevio.setting.BlockSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.util.Stopwatch;

import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Util;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

@RequiredArgsConstructor
public class BlockScanner implements GameAccessor {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Stopwatch timer = new Stopwatch();
    private long lastScanTime = System.currentTimeMillis();
    /**
     * Gate for tick: cleared when a scan is submitted and set again when one finishes or fails. It
     * starts false, so nothing is scanned until reset is first called.
     */
    private volatile boolean scanRequested;
    /**
     * Volatile because each completed scan swaps in a new list from another thread instead of
     * filling this one.
     */
    @Getter
    private volatile ArrayList<ScannedBlockPosition> blocks = new ArrayList<>();

    private final BlockSetting blockSetting;
    private final NumberSetting radiusSetting;

    public void reset() {
        this.blocks.clear();
        this.lastScanTime = System.currentTimeMillis();
        this.scanRequested = true;
    }

    private ArrayList<ScannedBlockPosition> scanBlocks() {
        ArrayList<ScannedBlockPosition> blocks = new ArrayList<>();

        // Horizontal bounds are the player's coordinate plus or minus the radius, widened to whole
        // blocks, with both ends included; e.g. x 10.3 with radius 4 gives 6 to 15, ten columns.
        // Height ignores the radius: every layer from one above the level minimum up to its
        // maximum is visited.
        int minX = (int) Math.floor(gameClient.player.getX() - radiusSetting.getValue().doubleValue());
        int maxX = (int) Math.ceil(gameClient.player.getX() + radiusSetting.getValue().doubleValue());

        int minY = gameClient.level.getMinY() + 1;
        int maxY = gameClient.level.getMaxY();

        int minZ = (int) Math.floor(gameClient.player.getZ() - radiusSetting.getValue().doubleValue());
        int maxZ = (int) Math.ceil(gameClient.player.getZ() + radiusSetting.getValue().doubleValue());

        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    BlockPos position = new BlockPos(x, y, z);
                    BlockState blockState = gameClient.level.getBlockState(position);

                    if (this.matchesBlock(blockState.getBlock(), position)) {
                        blocks.add(new ScannedBlockPosition(position.getX(), position.getY(), position.getZ()));
                    }
                }
            }
        }

        return blocks;
    }

    private void acceptScanResult(ArrayList<ScannedBlockPosition> blocks) {
        this.blocks = blocks;
        this.scanRequested = true;
    }

    /**
     * Matches by record equality, so the exact coordinates are needed; a block still present comes
     * back with the next scan, which replaces the whole list.
     */
    public void removeBlock(ScannedBlockPosition position) {
        this.blocks.remove(position);
    }

    public void resetScanTime() {
        this.lastScanTime = System.currentTimeMillis();
    }

    public void tick() {
        // Start a new scan on the worker thread at most once per second, once the previous one has finished
        if (this.timer.hasElapsed(1000L) && this.scanRequested) {
            this.timer.reset();
            this.scanRequested = false;

            CompletableFuture
                    .supplyAsync(this::scanBlocks, this.executor)
                    .thenAcceptAsync(this::acceptScanResult, Util.backgroundExecutor())
                    .exceptionally(throwable -> {
                        // Reached on a failure in either the scan or the publish stage; without
                        // setting the flag here, later ticks could never start another scan.
                        this.scanRequested = true;
                        return null;
                    });
        }
    }

    /**
     * Air never matches, even if the setting contains it; the position argument is not used.
     */
    private boolean matchesBlock(Block block, BlockPos position) {
        if (block instanceof AirBlock) return false;
        return this.blockSetting.getValues().contains(block);
    }

    public record ScannedBlockPosition(double x, double y, double z) {
        // Squared distance to the given vector
        public double getDistance(@NotNull Vec3 vec) {
            // Coordinates are the block's lower corner, not the centre that getVector returns.
            double dx = this.x - vec.x;
            double dy = this.y - vec.y;
            double dz = this.z - vec.z;
            return dx * dx + dy * dy + dz * dz;
        }

        public Vec3 getVector() {
            return new Vec3(x + 0.5, y + 0.5, z + 0.5);
        }
    }
}
