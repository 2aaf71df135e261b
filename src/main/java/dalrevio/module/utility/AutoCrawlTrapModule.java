package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.Scope;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.RaycastUtils;
import dalrevio.world.BlockPlacementManager;
import dalrevio.world.BlockPlacementRequest;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.BlockPlacementUtils;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Auto Crawl Trap", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoCrawlTrapModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<AutoCrawlTrapPlaceMode> placeMode = new EnumSetting<>("Place Mode", false, generic, AutoCrawlTrapPlaceMode.LATEST);
    private static final NumberSetting placingRange = new NumberSetting("Placing Range", 4.5, 1, 10, 0.1, generic);
    private static final EnumSetting<AutoCrawlTrapBlocks> blocks = new EnumSetting<>("Blocks", false, generic, AutoCrawlTrapBlocks.EXCLUDE);

    private static final SettingGroup block = new SettingGroup("Block", () -> blocks.getValue() != AutoCrawlTrapBlocks.ALL);
    private static final BlockSetting selector = new BlockSetting("Selector", true, block, Blocks.COBWEB);

    private static final NumberSetting blocksTick = new NumberSetting("Blocks / Tick", 1, 1, 16, 1, generic);

    private static final NumberSetting renderOpacity = new NumberSetting("Render opacity", 61f, 0f, 255f, 1f, generic);

    public static BooleanSetting targetLock = new BooleanSetting("Target Lock", false, generic);

    private static List<BlockPos> positions = null;

    private Vec3 lastTargetPos = null;
    private Player lastTarget = null;

    public AutoCrawlTrapModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    public void onEnable() {
        if (positions == null) {
            positions = new ArrayList<>();
        }

        positions.clear();
        lastTarget = null;
        lastTargetPos = null;
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;


        final LivingEntity target = CombatManager.getInstance().getTarget();
        if (target instanceof Player player && player.isVisuallyCrawling()) {
            // Check the position above the player and then the position below the player
            BlockPos[] positions = new BlockPos[] {player.blockPosition().above(), player.blockPosition().below()};

            int count = 2;
            for (int i = 0; i < count; i++) {
                BlockPos pos = positions[i];

                // Destroy cobweb
                // Check if cobweb is at pos
                if (gameClient.level.getBlockState(pos).getBlock() == Blocks.COBWEB) {
                    final BlockHitResult hit = RaycastUtils.raycastTargetBlock(new ClipContext(BlockPlacementUtils.getEyesPos(gameClient.player), Vec3.atCenterOf(pos), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, gameClient.player), pos);
                    final int previousSlot = gameClient.player.getInventory().getSelectedSlot();
                    final int tool = AutoToolModule.getTool(pos);
                    if (tool != -1) {
                        gameClient.player.getInventory().setSelectedSlot(tool);
                    }
                    if (gameClient.gameMode.continueDestroyBlock(pos, hit.getDirection())) {
                        gameClient.player.swing(InteractionHand.MAIN_HAND);
                    }
                    if (tool != -1) {
                        gameClient.player.getInventory().setSelectedSlot(previousSlot);
                    }
                    return;
                }

                // Place a block into the free position
                if (gameClient.level.getBlockState(pos).getBlock() == Blocks.AIR) {
                    AutoCrawlTrapBlockSlot blockSlot = findBlockSlot();
                    if (blockSlot == null) return;

                    BlockPlacementManager.getInstance().pushScope(new Scope(
                            blocksTick.getValue().intValue(),
                            placingRange.getValue().doubleValue(),
                            this::isActive,
                            placeMode.isSelected(AutoCrawlTrapPlaceMode.BYPASS),
                            renderOpacity.getValue().intValue()
                    ));
                    BlockPlacementManager.getInstance().enqueue(new BlockPlacementRequest(BlockPlacementRequestPriority.VERY_IMPORTANT, blockSlot.block, blockSlot.slot, pos, true));
                    BlockPlacementManager.getInstance().popScope();
                    return;
                }
            }
        }
    };

    private static boolean hasNoSolidBlocksAround(Player player) {
        BlockPos pos = player.blockPosition().above().above();

        for (Direction direction : Direction.values()) {
            BlockPos relative = pos.relative(direction);
            BlockState state = gameClient.level.getBlockState(relative);

            if (state.isSolid() && !state.liquid()) return false;
        }

        return true;
    }

    private static final AutoCrawlTrapBlockSlot findBlockSlot() {
        for (int i = 0; i < 9; i++) {
            final ItemStack stack = gameClient.player.getInventory().getItem(i);

            switch (blocks.getValue()) {
                case ALL: {
                    if (stack.getItem() instanceof BlockItem item) {
                        return new AutoCrawlTrapBlockSlot(item.getBlock(), i);
                    }

                    break;
                }

                case INCLUDE: {
                    if (stack.getItem() instanceof BlockItem item) {
                        Block block = item.getBlock();

                        if (selector.getValues().contains(block)) {
                            return new AutoCrawlTrapBlockSlot(block, i);
                        }
                    }

                    break;
                }

                case EXCLUDE: {
                    if (stack.getItem() instanceof BlockItem item) {
                        Block block = item.getBlock();

                        if (!selector.getValues().contains(block)) {
                            return new AutoCrawlTrapBlockSlot(block, i);
                        }
                    }

                    break;
                }
            }
        }

        return null;
    }

    public boolean isActive(BlockPlacementRequest request) {
        return this.isEnabled();
    }

    enum AutoCrawlTrapPlaceMode {
        BYPASS, LATEST
    }

    enum AutoCrawlTrapBlocks {
        ALL, INCLUDE, EXCLUDE
    }

    record AutoCrawlTrapBlockSlot(Block block, int slot) {}
}
