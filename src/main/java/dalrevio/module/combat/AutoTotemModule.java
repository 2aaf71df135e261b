/*
 * Each tick, when health is at or below the threshold and the offhand holds no totem, this looks
 * for a totem in the inventory and queues a swap into the offhand, passing shouldEquipTotem with
 * it; that check repeats the same conditions and applies a cooldown timer.
 */
package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.InventoryManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.item.Items;

@ModuleDescriptor(
        name = "Auto Totem",
        category = Category.COMBAT,
        subcategory = "MISC"
)
public class AutoTotemModule extends dalrevio.Module
{
    private static final SettingGroup generic = new SettingGroup("Generic");

    /**
     * The value is cut to an integer before it is compared with health, so a setting of 5.0
     * triggers at health 5.0 or lower but not at 5.5.
     */
    private static final NumberSetting activateOnHp = new NumberSetting("Activate On", 5.0, 2.0, 20.0, 1.0, generic).setUnit("HP");
    private static final NumberSetting delayAfter = new NumberSetting("Delay after", 100.0, 15.0, 1000.0, 1.0, generic).setUnit("ms");

    private Stopwatch timer = new Stopwatch();

    private final EventListener<TickEvent> tickListener = event ->
    {
        if (activateOnHp.getValue().intValue() >= gameClient.player.getHealth() && gameClient.player.getOffhandItem().getItem() != Items.TOTEM_OF_UNDYING) {
            // slot 40 is the offhand slot
            InventoryManager.findInInventory(entry -> entry.getItem() == Items.TOTEM_OF_UNDYING).ifPresent(found ->
            {
                InventoryManager.getInstance().enqueueSwapSimple(found.getSlot(), 40, delayAfter.getValue().intValue(),
                        this::shouldEquipTotem);
            });
        }
    };

    public AutoTotemModule(ModuleDescriptor moduleInfo)
    {
        super(moduleInfo);
    }

    /**
     * This returns true only if the module is enabled, the cooldown has passed, the offhand lacks
     * a totem and health is still at or below the threshold.
     */
    private boolean shouldEquipTotem()
    {
        if (!isEnabled()) return false;
        if (!timer.hasElapsed(delayAfter.getValue().intValue())) return false;
        if (gameClient.player.getOffhandItem().getItem() == Items.TOTEM_OF_UNDYING) {
            return false;
        }
        if (!(activateOnHp.getValue().intValue() >= gameClient.player.getHealth())) return false;
        // The timer restarts only when a swap is approved, so the next approval waits at least the
        // delay in milliseconds.
        timer.reset();
        return true;
    }

}
