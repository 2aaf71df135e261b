/*
 * Each tick, this module looks through the inventory for equippable items that fit each armor
 * slot, scores them with getProtection, and queues a swap when something beats the worn piece.
 * Swaps go through InventoryManager, and each slot's latest one is kept in activeSwaps. A slot
 * gets a new swap only after its previous swap reports finished. The chest slot is left alone when
 * Ignore Elytra is on and the worn chest item has the glider component.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.inventory.InventoryAction;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

@ModuleDescriptor(
    name = "Auto Armor",
    category = Category.UTILITY,
    subcategory = "PLAYER",
    inactive = false
)
public class AutoArmorModule extends dalrevio.Module {

    private HashMap<Integer, InventoryAction> pendingSwaps = new HashMap<>();

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting delayAfter = new NumberSetting("Delay after", 100.0, 0.0, 1000.0, 1.0, generic)
            .setUnit("ms");

    private static final BooleanSetting ignoreElytra = new BooleanSetting("Ignore Elytra", false, generic);
    /**
     * Static, so it is shared by every instance, and it holds at most one queued swap per armor
     * slot.
     */
    private static final HashMap<EquipmentSlot, InventoryAction> activeSwaps = new HashMap<>();
    private final static EquipmentSlot[] armorSlots = new EquipmentSlot[]{
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };
    /**
     * Player inventory indexes for the worn armor slots. These are used both to drop the
     * already-worn piece from candidates and as the swap target.
     */
    private static final HashMap<EquipmentSlot, Integer> slotIndexes = new HashMap<>();

    static {
        slotIndexes.put(EquipmentSlot.FEET, 36);
        slotIndexes.put(EquipmentSlot.LEGS, 37);
        slotIndexes.put(EquipmentSlot.CHEST, 38);
        slotIndexes.put(EquipmentSlot.HEAD, 39);
    }

    public AutoArmorModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        // Clears swaps left over from an earlier session so they cannot hold back new swaps.
        activeSwaps.clear();
    }

    private final EventListener<TickEvent> tickListener = event -> {
        for (EquipmentSlot eqSlot : armorSlots) {
            // The matches include the worn piece itself, which is why it is filtered out by index
            // below.
            List<InventorySlot> items = InventoryManager.findAllInInventory(stack -> {
                Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
                return equippable != null && equippable.slot() == eqSlot;
            });

            // Checked for every slot but only used when the slot is CHEST.
            boolean hasElytra = gameClient.player.getItemBySlot(EquipmentSlot.CHEST).get(DataComponents.GLIDER) != null;

            if (!(eqSlot == EquipmentSlot.CHEST && ignoreElytra.getValue() && hasElytra)) {
                // Drop the piece that already sits in this armor slot (inventory slots 36-39)
                items.removeIf(invSlot -> invSlot.getSlot() == slotIndexes.get(eqSlot));

                if (!items.isEmpty()) {
                    // Sorts ascending by score, so the best candidate is last. The sort is stable,
                    // so among equal scores the one found later in the inventory wins.
                    Collections.sort(items, Comparator.comparingInt(invSlot -> getProtection(invSlot.getItemStack())));

                    InventorySlot bestSlot = items.getLast();

                    // A swap needs the worn stack to be a different instance from the candidate,
                    // or empty, and a strictly lower score. For example, worn 240 against
                    // candidate 528 swaps, but 528 against 528 does not. An empty slot scores -1,
                    // so any uncursed equippable piece, which scores at least 0, replaces it.
                    if ((!(gameClient.player.getItemBySlot(eqSlot) == bestSlot.getItemStack()) || gameClient.player.getItemBySlot(eqSlot).isEmpty())
                            && getProtection(gameClient.player.getItemBySlot(eqSlot)) < getProtection(bestSlot.getItemStack())
                            && (!activeSwaps.containsKey(eqSlot) || activeSwaps.get(eqSlot).isFinished())) {

                        if (activeSwaps.containsKey(eqSlot)) activeSwaps.remove(eqSlot);

                        // The last argument is true while the worn item is still not the chosen
                        // stack.
                        activeSwaps.put(eqSlot, InventoryManager.getInstance().enqueueArmorSwap(bestSlot.getSlot(),
                                        slotIndexes.get(eqSlot), delayAfter.getValue().intValue(),
                                        () -> gameClient.player.getItemBySlot(eqSlot) != bestSlot.getItemStack()));
                    }
                }
            }
        }
    };

    // Durability plus weighted protection enchantments; binding curse makes a piece effectively unwanted
    private int getProtection(ItemStack itemStack) {
        // Non-equippable stacks score -1 when empty and 0 otherwise.
        if (itemStack.get(DataComponents.EQUIPPABLE) != null) {
            int armorProtection = 0;

            final int protectionFactor = 2;
            final int blastProtectionFactor = 1;

            if (itemStack.isEnchanted()) {
                ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(itemStack);

                // Matches by comparing resource keys against the vanilla enchantment key.
                Holder<Enchantment> enchantment = enchantments.keySet().stream()
                        .filter(e -> e.unwrapKey().get() == Enchantments.PROTECTION)
                        .findFirst().orElse(null);

                if (enchantment != null)
                    armorProtection += (EnchantmentHelper.getItemEnchantmentLevel(enchantment, itemStack) * protectionFactor);

                enchantment = enchantments.keySet().stream()
                        .filter(e -> e.unwrapKey().get() == Enchantments.BLAST_PROTECTION)
                        .findFirst().orElse(null);

                if (enchantment != null)
                    armorProtection += (EnchantmentHelper.getItemEnchantmentLevel(enchantment, itemStack) * blastProtectionFactor);

                enchantment = enchantments.keySet().stream()
                        .filter(e -> e.unwrapKey().get() == Enchantments.BINDING_CURSE)
                        .findFirst().orElse(null);

                // The -999 outweighs any normal durability, so a cursed piece loses to almost any
                // alternative.
                if (enchantment != null) armorProtection -= 999;
            }

            // Glider items get no durability credit, so an elytra scores only by its enchantments.
            // Example: max damage 363 with Protection III (6) and Blast Protection II (2) gives
            // 371.
            int durability = itemStack.get(DataComponents.GLIDER) != null ? 0 : itemStack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
            return itemStack.get(DataComponents.EQUIPPABLE) == null ? 0 : durability + armorProtection;
        } else return itemStack.isEmpty() ? -1 : 0;
    }
}
