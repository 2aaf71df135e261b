package dalrevio.util;

import dalrevio.service.InventoryManager;

import eu.syrino.misc.misc.GameAccessor;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import lombok.experimental.UtilityClass;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Utility class for managing inventory operations in the game.
 * <p>
 * This class provides methods to interact with the player's inventory,
 * such as queuing item interactions, selecting hotbar slots, and checking for item presence.
 */
@UtilityClass
public class InventoryUtils implements GameAccessor {

	/**
	 * Queues an item interaction in the inventory manager.
	 *
	 * @param slot      The inventory slot to interact with.
	 * @param interact  Whether to interact with the item.
	 */
	public static void queueInteraction(int slot, boolean interact) {
		// -1 is the not-found result of get and getInHotbar, so a failed lookup can be passed
		// straight in and nothing happens.
		if (slot == -1) return;

		// Only hotbar indices 0 to 8 reach the interaction queue; higher slots never add anything
		// to it.
		if (slot > 8) {
			gameClient.getConnection().send(new ServerboundContainerClosePacket(0));
			gameClient.getConnection().send(new ServerboundContainerClosePacket(0));
		} else {
			InventoryManager.getInstance().getInteractQueue().add(new InventoryManager.QueuedItemInteraction(slot, interact));
		}
	}

	/**
	 * Queues a simple item interaction in the inventory manager.
	 *
	 * @param slot  The inventory slot to interact with.
	 */
	public static void queueInteraction(int slot) {
		queueInteraction(slot, false);
	}

	/**
	 * Returns the first slot containing an item of a certain kind.
	 *
	 * @param item  The item to search for.
	 * @return      The slot of a certain item
	 */
	public static int get(Item item) {
		// Checks the hotbar (0 to 8) only, as the callers select the slot. Comparing items means
		// air matches the first empty slot.
		for (int i = 0; i < 9; i++) {
			ItemStack stack = gameClient.player.getInventory().getItem(i);
			if (stack.getItem() == item) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the first hotbar slot containing an item of a certain kind.
	 *
	 * @param item  The item to search for.
	 * @return      The slot of a certain item
	 */
	public static int getInHotbar(Item item) {
		for (int i = 0; i < 9; i++) {
			ItemStack stack = gameClient.player.getInventory().getItem(i);
			if (stack.getItem() == item) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Selects a hotbar slot by its index.
	 * <p>
	 * The index must be between 0 and 8 inclusive.
	 *
	 * @param slot  The index of the slot to select (0-8).
	 */
	public static void selectHotbarSlot(int slot) {
		// Out-of-range values, including -1 from getInHotbar, are ignored.
		if (slot < 0 || slot > 8) return;

		gameClient.player.getInventory().setSelectedSlot(slot);
		// Sends the changed selection to the server now, so a use or attack that follows acts on
		// the new slot.
		gameClient.gameMode.ensureHasSentCarriedItem();
	}

	/**
	 * Selects the first hotbar item matching the given filter.
	 *
	 * @param filter  A predicate used to determine whether an item can be selected.
	 * @return        {@code true} if a matching item was found and selected,
	 *                {@code false} otherwise.
	 */
	public static boolean selectHotbarItem(Predicate<Item> filter) {
        Inventory inventory = gameClient.player.getInventory();

        for (int i = 0; i < 9; i++) {
            // The lowest matching slot wins; with no match the selection is left as it was.
            if (filter.test(inventory.getItem((i)).getItem())) {
                inventory.setSelectedSlot(i);
                gameClient.gameMode.ensureHasSentCarriedItem();
                return true;
            }
        }

		return false;
	}

	/**
	 * Selects the first hotbar slot that contains the specified item.
	 *
	 * @param item  The item type to select from the hotbar.
	 * @return      {@code true} if the item was found and selected,
	 *              {@code false} otherwise.
	 */
	public static boolean selectHotbarItem(Item item) {
		// Compares item type only, so enchantments and custom names are ignored.
		return selectHotbarItem(element -> element == item);
	}

	/**
	 * Selects the first hotbar item stack matching the given filter.
	 *
	 * @param filter  A predicate matching against the {@link ItemStack}.
	 * @return        {@code true} if a matching item stack was found and selected,
	 *                {@code false} otherwise.
	 */
	public static boolean selectHotbarStack(Predicate<ItemStack> filter) {
		Inventory inventory = gameClient.player.getInventory();

		for (int i = 0; i < 9; i++) {
			if (filter.test(inventory.getItem((i)))) {
				inventory.setSelectedSlot(i);
				gameClient.gameMode.ensureHasSentCarriedItem();
				return true;
			}
		}

		return false;
	}

	/**
	 * Determines whether a candidate item should replace the currently equipped item
	 * of the same type based on combat or utility performance.
	 *
	 * @param current    The currently equipped item (may be {@code null}).
	 * @param candidate  The item being evaluated for replacement.
	 * @param inventory  The inventory used to compare against other available items.
	 * @return           {@code true} if the candidate is considered an upgrade,
	 *                   {@code false} otherwise.
	 */
	public static boolean shouldReplace(ItemStack current, ItemStack candidate, List<ItemStack> inventory) {
		// A candidate with more than 75% of its durability used never counts as an upgrade, e.g.
		// 1200 damage of 1561 is about 0.77. Items with no durability skip this check.
		if (candidate.getMaxDamage() > 0 && (double) candidate.getDamageValue() / (double) candidate.getMaxDamage() > 0.75) {
			return false;
		}

		if (candidate.is(ItemTags.SWORDS)) {
			// Must be strictly better than the current item; a tie keeps what is equipped.
			if (current != null && current.is(ItemTags.SWORDS) && getSwordDamage(candidate) <= getSwordDamage(current)) {
				return false;
			}

			// Leaves out copies of the candidate and current item so they are not compared with
			// themselves. The candidate must then beat every other sword, and an empty list counts
			// as an upgrade.
			Optional<ItemStack> bestSword = inventory.stream()
				.filter(i -> i.is(ItemTags.SWORDS) && !isDuplicate(i, candidate) && (current == null || !isDuplicate(i, current)))
				.max(Comparator.comparingDouble(InventoryUtils::getSwordDamage));

			return bestSword.isEmpty() || getSwordDamage(candidate) > getSwordDamage(bestSword.get());
		} else if (candidate.is(ItemTags.LEG_ARMOR) || candidate.is(ItemTags.CHEST_ARMOR) || candidate.is(ItemTags.FOOT_ARMOR) || candidate.is(ItemTags.HEAD_ARMOR)) {
			// Only a current piece for the same armor slot is compared.
			if (current != null && isArmor(current) && sameArmorSlot(candidate, current) && getArmor(candidate) <= getArmor(current)) {
				return false;
			}

			Optional<ItemStack> bestArmor = inventory.stream()
				.filter(i -> isArmor(i) && sameArmorSlot(candidate, i) && !isDuplicate(i, candidate) && (current == null || !isDuplicate(i, current)))
				.max(
					Comparator.comparingDouble(InventoryUtils::getArmor)
				);

			return bestArmor.isEmpty() || getArmor(candidate) > getArmor(bestArmor.get());
		} else if (candidate.is(ItemTags.PICKAXES) || candidate.getItem() instanceof AxeItem || candidate.getItem() instanceof ShovelItem) {
			ToolType t = getTool(candidate);
			// An AxeItem or ShovelItem without the matching tag has no tool type and is always
			// accepted.
			if (t == null) return true;

			if (current != null && getTool(current) == t && getToolSpeed(candidate) <= getToolSpeed(current)) {
				return false;
			}

			Optional<ItemStack> best = inventory.stream()
				.filter(i -> getTool(i) == t && !isDuplicate(i, candidate) && (current == null || !isDuplicate(i, current)))
				.max(Comparator.comparingDouble(InventoryUtils::getToolSpeed));

			return best.isEmpty() || getToolSpeed(candidate) > getToolSpeed(best.get());
		}

		// Any other kind of item counts as an upgrade.
		return true;
	}

	private static boolean isArmor(ItemStack i) {
		return i.is(ItemTags.LEG_ARMOR) || i.is(ItemTags.CHEST_ARMOR) || i.is(ItemTags.FOOT_ARMOR) || i.is(ItemTags.HEAD_ARMOR);
	}

	private static boolean sameArmorSlot(ItemStack a, ItemStack b) {
		if (a.is(ItemTags.HEAD_ARMOR) && b.is(ItemTags.HEAD_ARMOR)) {
			return true;
		}
		if (a.is(ItemTags.CHEST_ARMOR) && b.is(ItemTags.CHEST_ARMOR)) {
			return true;
		}
		if (a.is(ItemTags.LEG_ARMOR) && b.is(ItemTags.LEG_ARMOR)) {
			return true;
		}
		return a.is(ItemTags.FOOT_ARMOR) && b.is(ItemTags.FOOT_ARMOR);
	}

	private static boolean sameTool(ItemStack a, ItemStack b) {
		return getTool(a) == getTool(b);
	}

	private static ToolType getTool(ItemStack i) {
		if (i.is(ItemTags.PICKAXES)) {
			return ToolType.PICKAXE;
		}
		if (i.is(ItemTags.AXES)) {
			return ToolType.AXE;
		}
		if (i.is(ItemTags.SHOVELS)) {
			return ToolType.SHOVEL;
		}
		return null;
	}

	/**
	 * Stacks count as duplicates when item type and hover name match. Enchantments and damage are
	 * not compared.
	 */
	private static boolean isDuplicate(ItemStack stackA, ItemStack stackB) {
		if (stackA.getItem() != stackB.getItem()) {
			return false;
		}

		Component nameA = stackA.getHoverName();
		Component nameB = stackB.getHoverName();

		return nameA.equals(nameB);
	}

	private static int getToolSpeed(ItemStack stack) {
		try {
			int efficiencyLevel = EnchantmentHelper.getItemEnchantmentLevel(
				gameClient.level.registryAccess()
					.lookupOrThrow(Registries.ENCHANTMENT)
					.get(Enchantments.EFFICIENCY)
					.orElseThrow(),
				stack
			);
			Tool tool = stack.getComponents().get(DataComponents.TOOL);
			if (tool == null) return 0;
			// Mining speed is truncated to an int. Efficiency adds its level squared plus one,
			// e.g. speed 8.0 with Efficiency 3 gives 8 + 1 + 9 = 18.
			int toolValue = (int) tool.defaultMiningSpeed();

			if (efficiencyLevel > 0) {
				toolValue++;
				toolValue += (int) Math.pow((double) efficiencyLevel, 2.0D);
			}

			return toolValue;
		} catch (Exception e) {
			// Any failure, such as a missing world or registry entry, scores 0, so the stack loses
			// every comparison.
			return 0;
		}
	}
	
	private static float getSwordDamage(ItemStack stack) {
		try {
			int sharpnessLevel = EnchantmentHelper.getItemEnchantmentLevel(
				gameClient.level.registryAccess()
					.lookupOrThrow(Registries.ENCHANTMENT)
					.get(Enchantments.SHARPNESS)
					.orElseThrow(),
				stack
			);
			float value = 0.0F;

			if (sharpnessLevel > 0) {
				// Sharpness adds 0.5 per level plus 0.5, e.g. level 5 gives 3.0.
				value = (0.5F * (float) sharpnessLevel) + 0.5F;
			}

			// Adds the player's current attack damage attribute and only the first attack damage
			// modifier on the stack.
			double baseDamage = gameClient.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
			double modifierDamage = stack.getComponents()
				.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
				.modifiers().stream()
				.filter(entry -> entry.attribute() == Attributes.ATTACK_DAMAGE)
				.map(entry -> entry.modifier().amount())
				.findFirst()
				.orElse(0.0);

			return (float) (baseDamage + modifierDamage + value);
		} catch (Exception e) {
			return 0.0F;
		}
	}
	
	public static double getArmor(ItemStack stack) {
		double armorValue = getArmorProtection(stack);

		int protectionLevel = EnchantmentUtils.getEnchantmentLevel(stack, Enchantments.PROTECTION);
		// Protection multiplies the base value, e.g. 8 armor with Protection 4 becomes 40. Thorns
		// 3 then adds 3 and Unbreaking 3 adds 1.5.
		armorValue *= (protectionLevel + 1);

		int thornsLevel = EnchantmentUtils.getEnchantmentLevel(stack, Enchantments.THORNS);
		armorValue += thornsLevel;

		int unbreakingLevel = EnchantmentUtils.getEnchantmentLevel(stack, Enchantments.UNBREAKING);
		armorValue += unbreakingLevel * 0.5;

		int projectileProtLevel = EnchantmentUtils.getEnchantmentLevel(stack, Enchantments.PROJECTILE_PROTECTION);
		armorValue += projectileProtLevel * 0.25;

		float durabilityRatio = stack.getMaxDamage() > 0 ? (float) stack.getDamageValue() / stack.getMaxDamage() : 0f;
		// Wear subtracts at most 0.1, so it only separates pieces that are otherwise equal.
		armorValue -= durabilityRatio * 0.1;

		return armorValue;
	}

	public static double getArmorProtection(ItemStack armorStack) {
		double totalProtection = 0.0;

		ItemAttributeModifiers itemAttributeModifiers = armorStack.getOrDefault(
			DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY
		);

		// Sums every armor modifier on the stack; a stack with no modifiers scores 0.
		for (ItemAttributeModifiers.Entry entry : itemAttributeModifiers.modifiers()) {
			if (entry.attribute() == Attributes.ARMOR) {
				AttributeModifier modifier = entry.modifier();
				totalProtection += modifier.amount();
			}
		}

		return totalProtection;
	}

	enum ToolType {
		PICKAXE, AXE, SHOVEL
	}
}
