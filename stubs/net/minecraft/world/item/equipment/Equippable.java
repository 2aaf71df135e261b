// Stand-in for Minecraft's Equippable (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

/** The slot an item is worn in. */
public record Equippable(EquipmentSlot slot) {
}
