// Stand-in for Minecraft's Item (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** A kind of item with its default components and tags; {@link Items} registers each under "minecraft:&lt;name&gt;". */
public class Item {
    /** The item that places each block. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final DataComponentMap components;
    private final Set<TagKey<Item>> tags;

    public Item(Properties properties) {
        this.components = new DataComponentMap(properties.components);
        this.tags = new HashSet<>(properties.tags);
    }

    public DataComponentMap components() {
        return components;
    }

    public Set<TagKey<Item>> getTags() {
        return tags;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 64);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return Component.literal(id == null ? "Item" : readableName(id.getPath()));
    }

    /** Speed at which the item breaks the block: the tool's speed, else 1. */
    public float getDestroySpeed(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.world.item.component.Tool tool = stack.get(DataComponents.TOOL);
        return tool == null ? 1.0F : tool.defaultMiningSpeed();
    }

    /** What the item does when its user lets go of it after using it; true when it did something. */
    public boolean releaseUsing(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity, int timeLeft) {
        return false;
    }

    /** "light_blue_concrete" gives "Light Blue Concrete". */
    public static String readableName(String path) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!name.isEmpty()) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "unregistered_item" : id.toString();
    }

    /** The settings an item kind is made with. */
    public static class Properties {
        final DataComponentMap components = new DataComponentMap();
        final Set<TagKey<Item>> tags = new HashSet<>();

        public Properties() {
            components.set(DataComponents.MAX_STACK_SIZE, 64);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties tag(TagKey<Item> tag) {
            tags.add(tag);
            return this;
        }
    }
}
