package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.Scope;
import dalrevio.event.UnresolvedType016;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Auto Web",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class AutoWebModule extends dalrevio.Module {
    public AutoWebModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<AutoWebPlaceMode> placeMode = new EnumSetting<>("Place Mode", false, generic, AutoWebPlaceMode.LATEST);
    private static final EnumSetting<AutoWebPoints> points = new EnumSetting<>("Points", true, generic, AutoWebPoints.OCCUPIED);
    public static final NumberSetting placingRange = new NumberSetting("Placing Range", 4.5, 1.0, 10.0, 0.1, generic);
    private static final NumberSetting blocksTick = new NumberSetting("Blocks / Tick", 1.0, 1.0, 4.0, 1.0, generic);
    private static final NumberSetting renderOpacity = new NumberSetting("Render opacity", 61.0, 0.0, 255.0, 1.0, generic);
    public static BooleanSetting renderESP = new BooleanSetting("Render ESP", true, generic);
    private static final BooleanSetting predict = new BooleanSetting("Predict", false, generic);
    private static final NumberSetting predictMultiplier = new NumberSetting("Predict velocity multiplier", 1.0, 1.0, 20.0, 1.0, new SettingGroup("jfsdfsd", predict::getValue)).setUnit("units");



    @Override
    public void onEnable() {}

    record AutoWebBlockSlot(Block block, int slot) {}

    private static List<BlockPos> targetBlocks = new ArrayList<>();

    private static boolean isEnclosed(Player player) {
        boolean enclosed = true;
        BlockPos blockPos = player.blockPosition().above().above();
        for (Direction direction : Direction.values()) {
            BlockPos offset = blockPos.relative(direction);
            BlockState blockState = gameClient.level.getBlockState(offset);
            if (blockState.isSolid() && !blockState.liquid()) {
                enclosed = false;
                break;
            }
        }
        return enclosed;
    }

    private final EventListener<UnresolvedType016> listener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;

        LivingEntity livingEntity = CombatManager.getInstance().getTarget();
        if (!(livingEntity instanceof Player target)) return;

        if (points.isSelected(AutoWebPoints.OCCUPIED)) {
            if (predict.getValue()) {
                Vec3 oldPos = target.position().subtract(new Vec3(target.xo, target.yo, target.zo));
                oldPos = oldPos.scale(predictMultiplier.getValue().floatValue());
                Vec3 newVec3 = new Vec3(oldPos.x, 0, oldPos.z);
                BlockPos offset = BlockPos.containing(target.position().add(newVec3));
                targetBlocks = BlockPlacementUtils.getOccupiedBlocks(target, Vec3.atCenterOf(offset));
            } else {
                targetBlocks = new ArrayList<>();
            }
            targetBlocks.addAll(BlockPlacementUtils.getOccupiedBlocks(target, target.position()));
        } else {
            targetBlocks.clear();
            if (points.isSelected(AutoWebPoints.HEAD)) targetBlocks.add(target.blockPosition().above());
            if (points.isSelected(AutoWebPoints.LEGS)) targetBlocks.add(target.blockPosition());
            if (predict.getValue()) {
                Vec3 oldPos = target.position().subtract(new Vec3(target.xo, target.yo, target.zo));
                oldPos = oldPos.scale(predictMultiplier.getValue().floatValue());
                Vec3 newVec3 = new Vec3(oldPos.x, 0, oldPos.z);
                BlockPos offset = BlockPos.containing(target.position().add(newVec3));
                if (points.isSelected(AutoWebPoints.HEAD)) targetBlocks.add(offset.above());
                if (points.isSelected(AutoWebPoints.LEGS)) targetBlocks.add(offset);
            }
        }

        AutoWebBlockSlot webBlockSlot = null;
        for (int i = 0; i < 9; i++) {
            ItemStack itemStack = gameClient.player.getInventory().getItem(i);
            if (itemStack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof WebBlock) {
                webBlockSlot = new AutoWebBlockSlot(blockItem.getBlock(), i);
                break;
            }
        }

        if (webBlockSlot == null) return;

        BlockPlacementManager.getInstance().pushScope(new Scope(
                blocksTick.getValue().intValue(),
                placingRange.getValue().doubleValue(),
                this::canPlace,
                placeMode.isSelected(AutoWebPlaceMode.BYPASS),
                renderOpacity.getValue().intValue()
        ));

        for (BlockPos pos : targetBlocks) {
            if (gameClient.level.getBlockState(pos).isAir())
                BlockPlacementManager.getInstance().enqueue(new BlockPlacementRequest(
                        BlockPlacementRequestPriority.IMPORTANT,
                        webBlockSlot.block,
                        webBlockSlot.slot,
                        pos,
                        true
                ));
        }

        BlockPlacementManager.getInstance().popScope();
    };

    enum AutoWebPlaceMode {
        BYPASS,
        LATEST
    }

    enum AutoWebPoints {
        HEAD,
        LEGS,
        OCCUPIED
    }

    public boolean canPlace(BlockPlacementRequest blockPlacementRequest) {
        return isEnabled() && targetBlocks != null && targetBlocks.contains(blockPlacementRequest.getPlacementPosition());
    }
}
