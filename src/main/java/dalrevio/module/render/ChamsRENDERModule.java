/*
 * Holds the entity-type selection for chams, players by default, and answers whether a given
 * entity's type is selected.
 */
package dalrevio.module.render;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EntityTypeSetting;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

@ModuleDescriptor(name = "Chams", category = Category.RENDER, subcategory = "WORLD")
public class ChamsRENDERModule extends dalrevio.Module {

    private static final EntityTypeSetting entities = new EntityTypeSetting("Entities", true, EntityTypes.PLAYER);

    public ChamsRENDERModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * True only when the entity's type is in the selected set.
     */
    public boolean shouldRender(Entity entity) {
        return entities.getValues().contains(entity.getType());
    }
}
