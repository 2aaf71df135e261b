/*
 * Fills free air blocks around the player with wall-mounted blocks and banners taken from the
 * hotbar. Each tick the listener finds a hotbar slot for each selected kind and collects candidate
 * positions on the player's own layer. It then enqueues one placement request per position with
 * the shared BlockPlacementManager, inside a Scope pushed for that tick. When both kinds are
 * available, alternateCounter decides which kind each position gets; it lives across ticks and is
 * reset on enable.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.Scope;
import dalrevio.event.TickEvent;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.BlockPlacementManager;
import dalrevio.world.BlockPlacementRequest;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.BlockPlacementUtils;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

@ModuleDescriptor(name = "Auto Flood", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoFloodModule extends dalrevio.Module {

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<AutoFloodPlaceMode> placeMode = new EnumSetting<>("Place Mode", false, generic, AutoFloodPlaceMode.LATEST);
    private static final EnumSetting<AutoFloodBlocksToPlace> blocksToPlace = new EnumSetting<>("Blocks to place", true, generic, AutoFloodBlocksToPlace.WALL_MOUNTED_BLOCK, AutoFloodBlocksToPlace.BANNER);
    private static final NumberSetting placingRange = new NumberSetting("Placing Range", 4, 1, 6, .1, generic);
    private static final NumberSetting blocksTick = new NumberSetting("Blocks / Tick", 1, 1, 4, 1, generic);
    private static final NumberSetting renderOpacity = new NumberSetting("Render opacity", 61, 0, 255, 1, generic);

    /**
     * Its parity picks the kind when both are in the hotbar: even uses the wall-mounted slot and
     * odd uses the banner slot. It keeps counting across ticks, so a new tick continues the
     * alternation where the last one stopped.
     */
    private int alternateCounter = 0;

    public AutoFloodModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    public void onEnable() {
        alternateCounter = 0;
    }

    private final EventListener<TickEvent> tickListener = event -> {
        // Slot lookups and the position scan dereference player and level, so nothing runs until
        // both exist.
        if (gameClient.player == null || gameClient.level == null) return;

        int wallMountedBlockSlot = -1;
        int bannerSlot = -1;

        if (blocksToPlace.isSelected(AutoFloodBlocksToPlace.WALL_MOUNTED_BLOCK))
            wallMountedBlockSlot = findBlockSlot(FaceAttachedHorizontalDirectionalBlock.class);

        if (blocksToPlace.isSelected(AutoFloodBlocksToPlace.BANNER))
            bannerSlot = findBlockSlot(AbstractBannerBlock.class);

        // If neither kind is selected, or neither is found in slots 0–8, there is nothing to place
        // and no scope is pushed.
        if (wallMountedBlockSlot == -1 && bannerSlot == -1) return;

        List<BlockPos> positions = findPlacementPositions();
        if (positions.isEmpty()) return;

        BlockPlacementManager placementManager = BlockPlacementManager.getInstance();
        // Every request of this tick is enqueued while this Scope is current. It carries the
        // blocks-per-tick and range settings, canPlace as its predicate, whether BYPASS mode is
        // selected, and the render opacity. The popScope after the loop balances this push.
        placementManager.pushScope(new Scope(blocksTick.getValue().intValue(), placingRange.getValue().doubleValue(), this::canPlace, placeMode.isSelected(AutoFloodPlaceMode.BYPASS), renderOpacity.getValue().intValue()));

        for (BlockPos pos : positions) {
            int slot;
            Block blockToPlace;

            // When both kinds are available, alternate between them
            boolean useWallMounted;
            // Example: with the counter at 0 the first position gets the wall-mounted block and
            // the second gets the banner. The counter advances even when the chosen slot yields no
            // block below.
            if (wallMountedBlockSlot != -1 && bannerSlot != -1) {
                useWallMounted = alternateCounter % 2 == 0;
                alternateCounter++;
            } else {
                useWallMounted = wallMountedBlockSlot != -1;
            }

            if (useWallMounted) {
                slot = wallMountedBlockSlot;
                blockToPlace = getBlockFromSlot(wallMountedBlockSlot);
            } else {
                slot = bannerSlot;
                blockToPlace = getBlockFromSlot(bannerSlot);
            }

            // getBlockFromSlot returns null when the slot no longer holds a block item, and that
            // position is then skipped for this tick.
            if (blockToPlace != null) {
                placementManager.enqueue(new BlockPlacementRequest(BlockPlacementRequestPriority.NORMAL, blockToPlace, slot, pos, true));
            }
        }

        placementManager.popScope();
    };

    /**
     * Scans a square of side 2·ceil(range)+1 at the player's feet level only and trims it to a
     * circle by squared distance. A position qualifies if it is air, the manager reports it
     * placeable, BlockPlacementUtils finds a side to place against, and the neighbour on that side
     * is not a trapdoor.
     */
    private List<BlockPos> findPlacementPositions() {
        List<BlockPos> positions = new ArrayList<>();

        BlockPos playerPos = gameClient.player.blockPosition();
        int range = (int) Math.ceil(placingRange.getValue().doubleValue());
        double rangeSq = Math.pow(placingRange.getValue().doubleValue(), 2);

        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                // The player's own column is never a candidate.
                if (x == 0 && z == 0) continue;

                BlockPos pos = playerPos.offset(x, 0, z);
                // Example with range 4: range is 4 and rangeSq is 16. Offset (3, 3) has a distSqr
                // of 18 and is skipped, while (4, 0) at 16 is kept.
                if (playerPos.distSqr(pos) > rangeSq) continue;

                if (gameClient.level.getBlockState(pos).isAir() && BlockPlacementManager.getInstance().isPlaceable(pos)) {
                    Direction side = BlockPlacementUtils.getPlaceSide(pos, true, false);
                    if (side != null) {
                        BlockPos adjacent = pos.relative(side);
                        BlockState adjacentState = gameClient.level.getBlockState(adjacent);
                        if (!(adjacentState.getBlock() instanceof TrapDoorBlock)) {
                            positions.add(pos);
                        }
                    }
                }
            }
        }

        return positions;
    }

    /**
     * Returns the first hotbar index 0–8 whose stack is a block item with a block that is an
     * instance of blockClass, or -1 when none matches.
     */
    private int findBlockSlot(Class<?> blockClass) {
        for (int i = 0; i < 9; i++) {
            ItemStack stack = gameClient.player.getInventory().getItem(i);
            if (stack.getItem() instanceof BlockItem blockItem) {
                Block block = blockItem.getBlock();
                if (blockClass.isInstance(block)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private Block getBlockFromSlot(int slot) {
        if (slot == -1) return null;
        ItemStack stack = gameClient.player.getInventory().getItem(slot);
        if (stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock();
        }
        return null;
    }

    /**
     * Serves as the Scope predicate, so a queued request passes only while the module is enabled
     * and its position is still placeable at the time of the check.
     */
    private boolean canPlace(BlockPlacementRequest request) {
        return isEnabled() && BlockPlacementManager.getInstance().isPlaceable(request.getPlacementPosition());
    }

    enum AutoFloodBlocksToPlace {
        WALL_MOUNTED_BLOCK,
        BANNER
    }

    enum AutoFloodPlaceMode {
        BYPASS,
        LATEST
    }
}
