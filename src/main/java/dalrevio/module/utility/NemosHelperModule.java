package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.BlockHitEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.hud.NotifyHud;
import dalrevio.render.ItemIconRenderer;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.RaycastUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.BlockPlacementUtils;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import com.mojang.datafixers.util.Pair;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Nemos Helper",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class NemosHelperModule extends dalrevio.Module {
    public NemosHelperModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final Stopwatch timer = new Stopwatch();

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<NemosHelperFeatures> features = new EnumSetting<>("Features", true, generic, NemosHelperFeatures.values());

    private static final SettingGroup leverBreaker = new SettingGroup("Lever Breaker", () -> features.isSelected(NemosHelperFeatures.BREAKER));
    private static final NumberSetting breakerRange = new NumberSetting("Breaker Range", 4.0, 1.0, 10.0, 1.0, leverBreaker);
    private static final NumberSetting breakingDelay = new NumberSetting("Breaking Delay", 0.0, 0.0, 1000.0, 1.0, leverBreaker);
    private static final BooleanSetting breakOwn = new BooleanSetting("Break own", true, leverBreaker);

    private ArrayList<BlockPos> ownedPositions = new ArrayList<>();

    private Vec3 targetHitPos;

    enum NemosHelperFeatures {
        IGNORE_COBWEB,
        BREAKER
    }

    private BlockPos currentTarget = null;

    private final EventListener<Render3dEvent> rotationListener = event -> {
        if (targetHitPos != null) {
            Rotation rotation = RotationManager.getInstance().rotationBetweenPoints(targetHitPos, BlockPlacementUtils.getEyesPos(gameClient.player));
            RotationManager.requestRotation(this, rotation, BlockPlacementRequestPriority.VERY_IMPORTANT, 180f, 180f, MovementFixMode.SILENT);
        }
    };

    private final EventListener<BlockHitEvent> blockHitListener = event -> {
        BlockPos placedPos = event.getBhr().getBlockPos().relative(event.getBhr().getDirection());
        BlockState placedState = gameClient.level.getBlockState(placedPos);
        if (placedState.getBlock() == Blocks.LEVER || placedState.getBlock() instanceof ButtonBlock || placedState.getBlock() instanceof BannerBlock || placedState.getBlock() instanceof SignBlock) ownedPositions.add(placedPos);
    };

    private final EventListener<TickEvent> tickListener = event -> {
        if (!features.isSelected(NemosHelperFeatures.BREAKER)) {
            targetHitPos = null;
            return;
        }

        Pair blockPosAndState = findBreakableTarget(breakerRange.getValue().intValue());

        if (currentTarget != null && gameClient.level.getBlockState(currentTarget).getBlock() == Blocks.AIR) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.INFO, "Successfully broke the lever or button!", 2500L, new ItemIconRenderer(Items.LEVER)));
            currentTarget = null;
        }

        if (blockPosAndState == null) {
            targetHitPos = null;
            return;
        }

        if (timer.hasElapsed(breakingDelay.getValue().doubleValue())) {
            breakBlock((BlockPos) blockPosAndState.getSecond());

            timer.reset();
        }

        currentTarget = (BlockPos) blockPosAndState.getSecond();
    };

    public Pair findBreakableTarget(int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockState blockState = gameClient.level.getBlockState(gameClient.player.blockPosition().offset(x, y, z));

                    if (ownedPositions.contains(gameClient.player.blockPosition().offset(x, y, z)) && !breakOwn.getValue()) continue;

                    if (blockState.getBlock() == Blocks.LEVER || blockState.getBlock() instanceof ButtonBlock || blockState.getBlock() instanceof BannerBlock || blockState.getBlock() instanceof StandingSignBlock) {
                        return Pair.of(blockState, gameClient.player.blockPosition().offset(x, y, z));
                    }
                }
            }
        }

        return null;
    }

    private synchronized void breakBlock(BlockPos position) {
        if (!gameClient.options.keyAttack.isDown()) {
            ClipContext context = new ClipContext(BlockPlacementUtils.getEyesPos(gameClient.player), Vec3.atCenterOf(position), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, gameClient.player);
            BlockHitResult hitResult = RaycastUtils.raycastTargetBlock(context, position);

            targetHitPos = hitResult.getLocation();

            int originalSlot = gameClient.player.getInventory().getSelectedSlot();

            int tool = AutoToolModule.getTool(position);
            if (tool != -1) gameClient.player.getInventory().setSelectedSlot(tool);

            if (gameClient.gameMode.continueDestroyBlock(position, hitResult.getDirection())) {
                gameClient.player.swing(InteractionHand.MAIN_HAND);
            }

            if (tool != -1) gameClient.player.getInventory().setSelectedSlot(originalSlot);
        }
    }
}
