package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.Scope;
import dalrevio.event.Render3dEvent;
import dalrevio.input.SimulatedInput;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.BlockPlacementManager;
import dalrevio.world.BlockPlacementRequest;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.BlockPlacementUtils;
import dalrevio.world.Prediction;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Automatically places blocks around the local player's own body each rendered frame, using the
 * first usable block found in the hotbar.
 */
@ModuleDescriptor(name = "Self Trap", category = Category.UTILITY, subcategory = "PLAYER")
public class SelfTrapModule extends dalrevio.Module {

    private static final SettingGroup generic = new SettingGroup("Generic");

    /**
     * The value shown here is the default selection; the render listener falls back to BYPASS when
     * getValueOr finds no value.
     */
    private static final EnumSetting<SelfTrapPlaceMode> placeMode = new EnumSetting<>("Place Mode", false, generic, new SelfTrapPlaceMode[]{SelfTrapPlaceMode.LATEST});

    private static final NumberSetting placingRange = new NumberSetting("Placing Range", 4.5, 1.0, 10.0, 0.1, generic);

    /**
     * ALL takes any block item. INCLUDE takes only blocks chosen in Selector, and EXCLUDE takes
     * any block except those. findBlockSlot matches on these ordinals, so reordering the constants
     * changes which blocks are picked.
     */
    private static final EnumSetting<SelfTrapBlocks> blocks = new EnumSetting<>("Blocks", false, generic, new SelfTrapBlocks[]{SelfTrapBlocks.EXCLUDE});

    /**
     * The Block group is hidden in ALL mode because the selector is ignored there.
     */
    private static final SettingGroup block = new SettingGroup("Block", () -> blocks.getValue() != SelfTrapBlocks.ALL);

    private static final BlockSetting selector = new BlockSetting("Selector", true, block, new Block[]{Blocks.COBWEB});

    private static final NumberSetting blocksTick = new NumberSetting("Blocks / Tick", 1.0, 1.0, 16.0, 1.0, generic);

    private static final NumberSetting renderOpacity = new NumberSetting("Render opacity", 61.0, 0.0, 255.0, 1.0, generic);

    public static BooleanSetting targetLock = new BooleanSetting("Target Lock", false, generic);

    /**
     * Static and shared by every instance. It holds the positions from the latest frame, which
     * isTrapPosition reads back through the placement scope.
     */
    private static List<BlockPos> selfTrapPositions = null;

    private Vec3 lastPosition = null;

    private Player lastPlayer = null;

    public SelfTrapModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Runs on every 3D render event, so the trap layout is rebuilt each frame from the player's
     * current position and motion.
     */
    private final EventListener<Render3dEvent> renderListener = renderEvent -> {
        if (gameClient.player == null || gameClient.level == null) {
            return;
        }

        LocalPlayer player = gameClient.player;

        List<BlockPos> targetPositions = BlockPlacementUtils.getOccupiedBlocks(player, player.position());

        // The false flag keeps the measured motion unscaled, so the direction sort uses the real
        // velocity.
        selfTrapPositions = getTrapPositions(targetPositions, player, false);

        // The scope is set before any request is queued so the manager judges this frame's
        // requests against the fresh position list and limits.
        BlockPlacementManager.getInstance().pushScope(
                new Scope(
                        blocksTick.getValue().intValue(),
                        placingRange.getValue().doubleValue(),
                        this::isTrapPosition,
                        placeMode.isSelected(SelfTrapPlaceMode.BYPASS),
                        renderOpacity.getValue().intValue()
                )
        );

        for (BlockPos feetPos : selfTrapPositions) {
            // Looked up again for every position. Stopping at the first miss means no requests are
            // queued once the hotbar has no usable block.
            SelfTrapBlockSlot blockSlot = findBlockSlot();

            if (blockSlot == null) {
                break;
            }

            // Only air cells are requested; cells already filled are left alone.
            if (gameClient.level.getBlockState(feetPos).isAir()) {
                BlockPlacementManager.getInstance().enqueue(new BlockPlacementRequest(
                        BlockPlacementRequestPriority.VERY_IMPORTANT,
                        blockSlot.block,
                        blockSlot.slot,
                        feetPos,
                        true
                ));
            }
        }

        // Submits everything queued this frame at once.
        BlockPlacementManager.getInstance().popScope();

        this.lastPlayer = player;
        this.lastPosition = player.position();
    };

    @Override
    public void onEnable() {
        // The list is created lazily on first enable, then emptied so isTrapPosition accepts
        // nothing left over from an earlier session.
        if (selfTrapPositions == null) {
            selfTrapPositions = new ArrayList<>();
        }
        selfTrapPositions.clear();

        lastPlayer = null;
        lastPosition = null;
    }

    /**
     * Checks the six neighbours of the cell two above the feet. It returns false as soon as one of
     * them is solid and not liquid, and true only when none are. Downward is the player's own
     * upper body cell.
     */
    private static boolean isHeadBlocked(Player player) {
        BlockPos head = player.blockPosition().above().above();
        for (Direction direction : Direction.values()) {
            BlockPos headPos = head.relative(direction);
            BlockState headState = gameClient.level.getBlockState(headPos);

            if (headState.isSolid() && !headState.liquid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same check as the Player overload, but anchored at the predicted position.
     */
    private static boolean isHeadBlocked(Prediction prediction) {
        BlockPos head = BlockPos.containing(prediction.getPos()).above().above();
        for (Direction direction : Direction.values()) {
            BlockPos headPos = head.relative(direction);
            BlockState headState = gameClient.level.getBlockState(headPos);

            if (headState.isSolid() && !headState.liquid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same layout as getTrapPositions, but built around where the player is predicted to be after
     * predictionAmount movement ticks. Zero ticks uses the current position. Crawling is still
     * read from the entity's present state.
     */
    public static List<BlockPos> predictTrapPositions(List<BlockPos> centerWalls, Player entity, int predictionAmount) {
        if (centerWalls.isEmpty()) return List.of();

        Prediction prediction = Prediction.create(entity, SimulatedInput.fromPlayerMovement(entity));

        for (int i = 0; i < predictionAmount; i++) {
            prediction.process();
        }

        int dimensionMinY = gameClient.level.getMinY();
        BlockPos entityPos = BlockPos.containing(prediction.getPos());

        // Player positions
        Vec3 targetPosition = prediction.getPos();
        Vec3 clientPosition = gameClient.player.getEyePosition();
        Vec3 motion = prediction.getVelocity();

        Vec3 horizontalMotion = new Vec3(
                motion.x,
                0,
                motion.z
        );

        // 0.0025 is 0.05 squared, so speeds below 0.05 blocks per tick skip the direction term of
        // the sort.
        boolean slow = horizontalMotion.lengthSqr() < 0.0025;

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (BlockPos pos : centerWalls) {
            int px = pos.getX();
            int py = pos.getY();
            int pz = pos.getZ();

            if (px < minX) minX = px;
            if (py < minY) minY = py;
            if (pz < minZ) minZ = pz;

            if (px > maxX) maxX = px;
            if (py > maxY) maxY = py;
            if (pz > maxZ) maxZ = pz;
        }

        // Widening the box by one in X and Z puts the ring one block outside the occupied cells.
        // The loops below skip the four corners. Example: one occupied cell at (0,0) gives ring
        // cells (0,-1), (0,1), (-1,0) and (1,0).
        minX--;
        maxX++;
        minZ--;
        maxZ++;

        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>(128);

        // Build wall rings
        ArrayList<BlockPos> wallFaces = new ArrayList<>();
        ArrayList<BlockPos> wallFacesHigh = new ArrayList<>();

        for (int x = minX + 1; x < maxX; x++) {
            wallFaces.add(new BlockPos(x, minY, minZ));
            wallFaces.add(new BlockPos(x, minY, maxZ));

            wallFacesHigh.add(new BlockPos(x, minY + 1, minZ));
            wallFacesHigh.add(new BlockPos(x, minY + 1, maxZ));
        }

        for (int z = minZ + 1; z < maxZ; z++) {
            wallFaces.add(new BlockPos(minX, minY, z));
            wallFaces.add(new BlockPos(maxX, minY, z));

            wallFacesHigh.add(new BlockPos(minX, minY + 1, z));
            wallFacesHigh.add(new BlockPos(maxX, minY + 1, z));
        }

        // Sort farthest to closest
        Comparator<BlockPos> closestComparator =
                Comparator.comparingDouble((BlockPos pos) -> -pos.distToCenterSqr(clientPosition));

        // The negated distance puts the cells farthest from the local player's eye first. Each
        // list is sorted separately.
        wallFaces.sort(closestComparator);
        wallFacesHigh.sort(closestComparator);

        boolean hasBlockedHead = false;

        // Add trap walls
        for (int i = 0; i < wallFaces.size(); i++) {

            BlockPos lowerPos = wallFaces.get(i);

            BlockPos upperPos = (i < wallFacesHigh.size())
                    ? wallFacesHigh.get(i)
                    : lowerPos;

            positions.add(lowerPos);
            positions.add(upperPos);

            // isHeadBlocked does not depend on i, so at most one extra cell is added above the
            // upper ring, on the first face visited.
            if (!hasBlockedHead && isHeadBlocked(prediction)) {
                positions.add(upperPos.above());
                hasBlockedHead = true;
            }
        }

        // Roof blocks above the head
        int playerMiddleY = entityPos.getY() + 2;

        // Roof cells sit two above the feet, over every occupied column.
        for (BlockPos pos : centerWalls) {
            positions.add(pos.atY(playerMiddleY));
        }

        // Handle crawling edge cases
        if (entity.isVisuallyCrawling()) {

            BlockPos below = entityPos.below();
            BlockPos above = entityPos.above();

            if (gameClient.level.getBlockState(below).isAir()) {
                positions.add(below);
            } else if (gameClient.level.getBlockState(above).isAir()) {
                positions.add(above);
            }
        }

        // Floor protection
        positions.add(entityPos.below());

        // Add supports columnes
        HashSet<Long> seenColumns = new HashSet<>();
        // Iterating a copy lets the loop add fill cells to the set without a
        // ConcurrentModificationException.
        BlockPos[] snapshot = positions.toArray(BlockPos[]::new);

        for (BlockPos pos : snapshot) {

            int x = pos.getX();
            int z = pos.getZ();

            // Packs x into the high 32 bits and z into the low 32 bits. The mask stops a negative
            // z from sign-extending over x; x=1, z=-1 gives 0x00000001FFFFFFFF.
            long columnKey = (((long) x) << 32) | (z & 0xffffffffL);

            if (!seenColumns.add(columnKey)) continue;

            // Each column is walked down from one below the feet, whatever the position's own
            // height. Air cells are added until the first non-air block or the world's minimum Y.
            for (int y = entityPos.getY() - 1; y >= dimensionMinY; y--) {

                BlockPos fillPos = new BlockPos(x, y, z);

                if (!gameClient.level.getBlockState(fillPos).isAir()) {
                    break;
                }

                positions.add(fillPos);
            }
        }

        // Sorte based one movement direction
        ArrayList<BlockPos> result = new ArrayList<>(positions);

        // Order: cells lying more in the horizontal motion direction first (higher dot product
        // with the unit offset), then lower Y first, then nearest to the target position.
        result.sort((a, b) -> {

            Vec3 deltaA = Vec3.atCenterOf(a).subtract(targetPosition);
            Vec3 deltaB = Vec3.atCenterOf(b).subtract(targetPosition);

            if (!slow) {

                double dotA = horizontalMotion.dot(deltaA.normalize());
                double dotB = horizontalMotion.dot(deltaB.normalize());

                int directionCompare = Double.compare(dotB, dotA);

                if (directionCompare != 0) {
                    return directionCompare;
                }
            }

            int yCompare = Integer.compare(
                    a.getY(),
                    b.getY()
            );

            if (yCompare != 0) {
                return yCompare;
            }

            return Double.compare(
                    deltaA.lengthSqr(),
                    deltaB.lengthSqr()
            );
        });

        return result;
    }

    /**
     * Builds an ordered, duplicate-free list of cells that enclose the entity. It covers side
     * walls at two heights, a roof, a floor, crawl fixes and air columns underneath. An empty
     * centerWalls gives an empty immutable list.
     */
    public static List<BlockPos> getTrapPositions(List<BlockPos> centerWalls, Player entity, boolean fast) {
        if (centerWalls.isEmpty()) return List.of();

        int dimensionMinY = gameClient.level.getMinY();
        BlockPos entityPos = entity.blockPosition();

        // Player positions
        Vec3 targetPosition = entity.position();
        Vec3 clientPosition = gameClient.player.getEyePosition();
        Vec3 originalMotion = entity.getDeltaMovement();
        Vec3 motion = originalMotion;

        if (fast) {
            // Fast mode scales the velocity by 1.5. This also lowers the slow cutoff to about
            // 0.033 blocks per tick.
            motion = motion.scale(1.5);
        }

        Vec3 horizontalMotion = new Vec3(
                motion.x,
                0,
                motion.z
        );

        // 0.0025 is 0.05 squared, so speeds below 0.05 blocks per tick skip the direction term of
        // the sort.
        boolean slow = horizontalMotion.lengthSqr() < 0.0025;

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (BlockPos pos : centerWalls) {
            int px = pos.getX();
            int py = pos.getY();
            int pz = pos.getZ();

            if (px < minX) minX = px;
            if (py < minY) minY = py;
            if (pz < minZ) minZ = pz;

            if (px > maxX) maxX = px;
            if (py > maxY) maxY = py;
            if (pz > maxZ) maxZ = pz;
        }

        // Widening the box by one in X and Z puts the ring one block outside the occupied cells.
        // The loops below skip the four corners. Example: one occupied cell at (0,0) gives ring
        // cells (0,-1), (0,1), (-1,0) and (1,0).
        minX--;
        maxX++;
        minZ--;
        maxZ++;

        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>(128);

        // Build wall rings
        ArrayList<BlockPos> wallFaces = new ArrayList<>();
        ArrayList<BlockPos> wallFacesHigh = new ArrayList<>();

        for (int x = minX + 1; x < maxX; x++) {
            wallFaces.add(new BlockPos(x, minY, minZ));
            wallFaces.add(new BlockPos(x, minY, maxZ));

            wallFacesHigh.add(new BlockPos(x, minY + 1, minZ));
            wallFacesHigh.add(new BlockPos(x, minY + 1, maxZ));
        }

        for (int z = minZ + 1; z < maxZ; z++) {
            wallFaces.add(new BlockPos(minX, minY, z));
            wallFaces.add(new BlockPos(maxX, minY, z));

            wallFacesHigh.add(new BlockPos(minX, minY + 1, z));
            wallFacesHigh.add(new BlockPos(maxX, minY + 1, z));
        }

        // Sort farthest to closest
        Comparator<BlockPos> closestComparator =
                Comparator.comparingDouble((BlockPos pos) -> -pos.distToCenterSqr(clientPosition));

        wallFaces.sort(closestComparator);
        wallFacesHigh.sort(closestComparator);

        boolean hasBlockedHead = false;

        // Add trap walls
        for (int i = 0; i < wallFaces.size(); i++) {

            BlockPos lowerPos = wallFaces.get(i);

            BlockPos upperPos = (i < wallFacesHigh.size())
                    ? wallFacesHigh.get(i)
                    : lowerPos;

            positions.add(lowerPos);
            positions.add(upperPos);

            if (!hasBlockedHead && isHeadBlocked(entity)) {
                positions.add(upperPos.above());
                hasBlockedHead = true;
            }
        }

        // Roof blocks above the head
        int playerMiddleY = entityPos.getY() + 2;

        for (BlockPos pos : centerWalls) {
            positions.add(pos.atY(playerMiddleY));
        }

        // Handle crawling edge cases
        if (entity.isVisuallyCrawling()) {

            BlockPos below = entityPos.below();
            BlockPos above = entityPos.above();

            if (gameClient.level.getBlockState(below).isAir()) {
                positions.add(below);
            } else if (gameClient.level.getBlockState(above).isAir()) {
                positions.add(above);
            }
        }

        // Floor protection
        positions.add(entityPos.below());

        // Add supports columnes
        HashSet<Long> seenColumns = new HashSet<>();
        // Iterating a copy lets the loop add fill cells to the set without a
        // ConcurrentModificationException.
        BlockPos[] snapshot = positions.toArray(BlockPos[]::new);

        for (BlockPos pos : snapshot) {

            int x = pos.getX();
            int z = pos.getZ();

            long columnKey = (((long) x) << 32) | (z & 0xffffffffL);

            if (!seenColumns.add(columnKey)) continue;

            for (int y = entityPos.getY() - 1; y >= dimensionMinY; y--) {

                BlockPos fillPos = new BlockPos(x, y, z);

                if (!gameClient.level.getBlockState(fillPos).isAir()) {
                    break;
                }

                positions.add(fillPos);
            }
        }

        // Sorte based one movement direction
        ArrayList<BlockPos> result = new ArrayList<>(positions);

        result.sort((a, b) -> {

            Vec3 deltaA = Vec3.atCenterOf(a).subtract(targetPosition);
            Vec3 deltaB = Vec3.atCenterOf(b).subtract(targetPosition);

            if (!slow) {

                double dotA = horizontalMotion.dot(deltaA.normalize());
                double dotB = horizontalMotion.dot(deltaB.normalize());

                int directionCompare = Double.compare(dotB, dotA);

                if (directionCompare != 0) {
                    return directionCompare;
                }
            }

            int yCompare = Integer.compare(
                    a.getY(),
                    b.getY()
            );

            if (yCompare != 0) {
                return yCompare;
            }

            return Double.compare(
                    deltaA.lengthSqr(),
                    deltaB.lengthSqr()
            );
        });

        return result;
    }

    /**
     * Scans hotbar slots 0 to 8 in order and returns the first block item that passes the Blocks
     * filter, or null when none does.
     */
    private static final SelfTrapBlockSlot findBlockSlot() {
        for (int gameSlot = 0; gameSlot < 9; gameSlot++) {
            ItemStack stack = gameClient.player.getInventory().getItem(gameSlot);

            int CASE = blocks.getValue().ordinal();

            switch (CASE) {
                case 2 -> {
                    if (stack.getItem() instanceof BlockItem) {
                        Block block = ((BlockItem) stack.getItem()).getBlock();

                        if (!selector.getValues().contains(block)) {
                            return new SelfTrapBlockSlot(block, gameSlot);
                        }
                    }
                }
                case 1 -> {
                    if (stack.getItem() instanceof BlockItem) {
                        Block block = ((BlockItem) stack.getItem()).getBlock();

                        if (selector.getValues().contains(block)) {
                            return new SelfTrapBlockSlot(block, gameSlot);
                        }
                    }
                }
                default -> {
                    if (stack.getItem() instanceof BlockItem) {
                        return new SelfTrapBlockSlot(((BlockItem) stack.getItem()).getBlock(), gameSlot);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Used as the scope's predicate. It accepts a request only while the module is enabled and the
     * target cell is in the latest computed layout.
     */
    public boolean isTrapPosition(BlockPlacementRequest placementRequest) {
        return isEnabled() && selfTrapPositions != null && selfTrapPositions.contains(placementRequest.getPlacementPosition());
    }

    record SelfTrapBlockSlot(
            Block block,
            int slot
    ) {
    }

    enum SelfTrapBlocks {
        ALL, INCLUDE, EXCLUDE
    }

    enum SelfTrapPlaceMode {
        BYPASS, LATEST
    }
}
