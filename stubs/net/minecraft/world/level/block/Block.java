// Stand-in for Minecraft's Block (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A kind of block; {@link Blocks} registers each under "minecraft:&lt;name&gt;". */
public class Block extends BlockBehaviour {
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, Map.of());
    }

    /** Gives the block's states these properties, starting at the given values. */
    protected final void registerDefaultState(Map<Property<?>, Comparable<?>> defaults) {
        this.defaultState = new BlockState(this, new HashMap<>(defaults));
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    @Override
    public Item asItem() {
        Item item = Item.BY_BLOCK.get(this);
        return item == null ? Items.AIR : item;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        // A literal name from the path here, unlike Minecraft, which gives a translatable
        // component keyed by the description id.
        return Component.literal(id == null ? "Block" : Item.readableName(id.getPath()));
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
