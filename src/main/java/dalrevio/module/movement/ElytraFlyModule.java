package dalrevio.module.movement;

import dalrevio.ModuleDescriptor;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(
        name = "Elytra Fly",
        category = Category.MOVEMENT,
        subcategory = "RAGE"
)
public class ElytraFlyModule extends dalrevio.Module {
    public ElytraFlyModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
