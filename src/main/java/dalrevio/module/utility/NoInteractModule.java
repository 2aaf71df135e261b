package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(
        name = "No Interact",
        category = Category.UTILITY,
        subcategory = "GAME"
)
public class NoInteractModule extends dalrevio.Module {
    public NoInteractModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
