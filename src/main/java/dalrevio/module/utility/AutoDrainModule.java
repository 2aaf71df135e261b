package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.InventoryUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Auto Drain",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class AutoDrainModule extends dalrevio.Module {
    // ====================================================================================
    // Built in settings for configuring the module
    // ====================================================================================
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting delay = new NumberSetting("Delay", 50, 1, 1000, 1, generic).setUnit("ms");
    private static final NumberSetting searchRange = new NumberSetting("Search Range", 3, 1, 10, 1, generic).setUnit("blocks");
    private static final BooleanSetting autoBucketSwap = new BooleanSetting("Auto bucket swap", true, generic);

    private static final SettingGroup swapper = new SettingGroup("Swapper");
    private static final NumberSetting bucketSlot = new NumberSetting("Bucket slot", 1, 1, 9, 1, swapper).setUnit("slot");
    // ====================================================================================


    // ====================================================================================
    // Fields for holding data required to accomplish the modules intended task(s)
    // ====================================================================================
    private Rotation pendingRotation = null;
    private final Stopwatch timer = new Stopwatch();
    private final EventListener<Render3dEvent> rotationListener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;

        if (pendingRotation != null) {
            RotationManager.requestRotation(this, pendingRotation, BlockPlacementRequestPriority.VERY_IMPORTANT, 180f, 180f, MovementFixMode.SILENT);
            pendingRotation = null;
        }
    };
    // ====================================================================================

    /*
     * The event listener that will be invoked every tick.
     *
     * Additionally, you'll see the usage of the "InventoryManager" to move items around in
     * the players inventory and search for items.
     */
    private final EventListener<TickEvent> tickListener = event -> {
        InventoryManager.findInHotbar(slot -> slot.getItem() == Items.BUCKET).ifPresentOrElse(slot -> {
            final BlockPos base = gameClient.player.blockPosition();
            for (double x = -searchRange.getValue().floatValue(); x <= searchRange.getValue().floatValue(); x++) {
                for (double y = -searchRange.getValue().floatValue(); y <= searchRange.getValue().floatValue(); y++) {
                    for (double z = -searchRange.getValue().floatValue(); z <= searchRange.getValue().floatValue(); z++) {
                        final BlockPos offset = base.offset((int) x, (int) y, (int) z);
                        final BlockState state = gameClient.level.getBlockState(offset);

                        if (state.getBlock() == Blocks.WATER) {
                            this.pendingRotation = rotationTo(Vec3.atCenterOf(offset), gameClient.player.getEyePosition());
                            if (!timer.hasElapsed(delay.getValue().longValue())) {
                                return;
                            }
                            InventoryUtils.queueInteraction(slot.getSlot(), true);
                            timer.reset();
                            return;
                        }
                    }
                }
            }
        }, () -> {
            if (autoBucketSwap.getValue()) {
                // Empty bucket is not in the players hotbar. Find an empty bucket in the players inventory.
                InventoryManager.findInInventory(slot -> slot.getItem() == Items.BUCKET).ifPresent(slot ->
                        // Move the bucket into the configured bucket slot.
                        InventoryManager.getInstance().enqueueSwapSimple(
                                slot.getSlot(),
                                bucketSlot.getValue().intValue() - 1,
                                1,
                                () -> {
                                    if(!isEnabled()) {
                                        return false;
                                    }

                                    return gameClient.player.getInventory().getItem(slot.getSlot()).getItem() == Items.BUCKET;
                                }
                        )
                );
            }
        });
    };

    // ====================================================================================
    // Module constructor and required methods.
    // ====================================================================================
    public AutoDrainModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    public static float randomJitter(float min, float max) {
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    public Rotation rotationTo(Vec3 target, Vec3 from) {
        double deltaX = target.x - from.x;
        double deltaY = target.y - from.y;
        double deltaZ = target.z - from.z;
        return new Rotation(
                // Jitter humanization
                Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90.0f + randomJitter(-0.05f, 0.05f)),
                Mth.wrapDegrees((float) -Math.toDegrees(Math.atan2(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ))) + randomJitter(-0.05f, 0.05f))
        );
    }
    // ====================================================================================

    enum AutoDrainPlaceMode {
        BYPASS, LATEST
    }
}
