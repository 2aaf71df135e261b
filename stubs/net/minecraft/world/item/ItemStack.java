// Stand-in for Minecraft's ItemStack (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;

/** A count of one item kind with its own components (damage, enchantments, lore ...). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private final DataComponentMap components;
    private int count;

    private ItemStack(Void empty) {
        this.item = null;
        this.components = new DataComponentMap();
        this.count = 0;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new DataComponentMap(item.components()));
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().getTags().contains(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new DataComponentMap(components));
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    // Components

    public DataComponentMap getComponents() {
        return components;
    }

    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return components.getOrDefault(type, defaultValue);
    }

    public boolean has(DataComponentType<?> type) {
        return components.has(type);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        return components.set(type, value);
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !isEmpty();
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * Only raises negative damage to 0; Minecraft also caps the damage at the item's max damage.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public Component getHoverName() {
        Component customName = get(DataComponents.CUSTOM_NAME);
        return customName != null ? customName : getItem().getName();
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && (first.isEmpty() && second.isEmpty() || first.components.equals(second.components));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
