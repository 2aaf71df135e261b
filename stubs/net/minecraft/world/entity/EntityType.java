// Stand-in for Minecraft's EntityType (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** A kind of entity with its size; {@link EntityTypes} registers each under "minecraft:&lt;name&gt;". */
public class EntityType<T extends Entity> {
    private final EntityDimensions dimensions;

    public EntityType(EntityDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.literal(id == null ? "Entity" : Item.readableName(id.getPath()));
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered_entity_type" : id.toString();
    }
}
