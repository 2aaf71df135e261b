package dalrevio.module.movement;

import dalrevio.ModuleDescriptor;

import eu.syrino.api.module.data.Category;

/**
 * Keeps the player from walking off block edges, as sneaking does (MixinPlayerEntity reports the
 * player as staying on the ground surface).
 */
@ModuleDescriptor(name = "Safe Walk", category = Category.MOVEMENT, subcategory = "BASICS")
public class SafeWalkModule extends dalrevio.Module {
    public SafeWalkModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
