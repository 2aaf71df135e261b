package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.inventory.InventoryAction;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.InventoryManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@ModuleDescriptor(
  name = "Totem Refill",
  category = Category.COMBAT,
  subcategory = "MISC"
)
public class TotemRefillModule extends dalrevio.Module {

  private static final SettingGroup generic = new SettingGroup("Generic");

  private static final NumberSetting slotSetting = new NumberSetting("Slot", 2, 1,
    9, 1, generic).setUnit("slot");

  private static final NumberSetting delaySetting = new NumberSetting("Delay after",
    100, 0, 1000, 1, generic).setUnit("ms");

  private InventoryAction pendingSwap = null;

  public TotemRefillModule(ModuleDescriptor descriptor) {
    super(descriptor);
  }

  private final EventListener<TickEvent> tickHandler = event -> {
    ItemStack slotItem = gameClient.player.getInventory().getItem(slotSetting.getValue().intValue() - 1);
    if (slotItem.isEmpty()) {
      if (pendingSwap == null || pendingSwap.isFinished()) {
        int toSlot = slotSetting.getValue().intValue() - 1;
        List<InventorySlot> found = InventoryManager.findAllInRange(9, 45,
                slot -> slot.getItem() == Items.TOTEM_OF_UNDYING);
        found.stream().filter(slot -> slot.getSlot() != 40)
          .findFirst().ifPresent(slot ->
            pendingSwap = InventoryManager.getInstance().enqueueSwapSimple(slot.getSlot(),
              toSlot, delaySetting.getValue().intValue(), () -> isSlotFilled(slot.getSlot())
            ));
      }
    }
  };

  private boolean isSlotFilled(int slot) {
    if (!isEnabled()) {
      return false;
    }
    return !gameClient.player.getInventory().getItem(slot).isEmpty();
  }
}
