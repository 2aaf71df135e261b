/*
 * Queues levers into every block space the player's body occupies, using a lever found in the
 * hotbar. Each tick it pushes a Scope built from the settings, enqueues one very-important request
 * per occupied position, and then pops the scope.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.Scope;
import dalrevio.event.TickEvent;
import dalrevio.service.InventoryManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.world.BlockPlacementManager;
import dalrevio.world.BlockPlacementRequest;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.BlockPlacementUtils;

import eu.syrino.api.module.data.Category;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

@ModuleDescriptor(name = "Auto Lever", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoLeverModule extends dalrevio.Module {

    private static final EnumSetting<AutoLeverPlaceMode> placeMode = new EnumSetting<>("Place Mode", false, AutoLeverPlaceMode.LATEST);
    private static final NumberSetting wallSearchRange = new NumberSetting("Wall Search Range", 5, 1, 5, 1);
    private static final NumberSetting placingRange = new NumberSetting("Placing Range", 4.5, 1, 5, .1);
    private static final NumberSetting blocksTick = new NumberSetting("Blocks / Tick", 1, 1, 16, 1);
    private static final NumberSetting renderOpacity = new NumberSetting("Render opacity", 61, 0, 255, 1);

    public AutoLeverModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        // Settings are read on every tick, so changes take effect on the next tick. The predicate
        // is shouldPlace, and the bypass flag is true only in BYPASS mode.
        BlockPlacementManager.getInstance().pushScope(new Scope(blocksTick.getValue().intValue(), placingRange.getValue().doubleValue(), this::shouldPlace, placeMode.isSelected(AutoLeverPlaceMode.BYPASS), renderOpacity.getValue().intValue()));

        // getOccupiedBlocks receives the player's current position. The hotbar is searched again
        // for each position, and when no lever is found the Optional is empty and nothing is
        // enqueued for that position.
        for (BlockPos pos : BlockPlacementUtils.getOccupiedBlocks(gameClient.player, gameClient.player.position())) {
            InventoryManager.findInHotbar(stack -> stack.getItem() == Items.LEVER).ifPresent(slot -> BlockPlacementManager.getInstance().enqueue(new BlockPlacementRequest(BlockPlacementRequestPriority.VERY_IMPORTANT, Blocks.LEVER, slot.getSlot(), pos, true)));
        }

        BlockPlacementManager.getInstance().popScope();
    };

    @Override
    protected void onEnable() {

    }

    @Override
    protected void onDisable() {
    }

    /**
     * As the Scope predicate, it accepts any request while the module is enabled and does not
     * check the position further.
     */
    public boolean shouldPlace(BlockPlacementRequest request) {
        return isEnabled();
    }

    enum AutoLeverPlaceMode {
        BYPASS,
        LATEST
    }

}
