// Stand-in for Minecraft's Inventory (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's slots: 0-8 the hotbar, 9-35 the rest, 36-39 feet, legs, chest and head armour, 40 the off hand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EQUIPMENT_BY_SLOT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot");
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public List<ItemStack> getNonEquipmentItems() {
        return items;
    }

    public ItemStack getEquipment(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setEquipment(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT_BY_SLOT.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            return items.get(slot);
        }
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            return getEquipment(EQUIPMENT_BY_SLOT[slot - INVENTORY_SIZE]);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            items.set(slot, stack);
        } else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) {
            setEquipment(EQUIPMENT_BY_SLOT[slot - INVENTORY_SIZE], stack);
        }
    }

    /** The first main slot holding an item of the same kind and components, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (!items.get(slot).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(slot))) {
                return slot;
            }
        }
        return -1;
    }
}
