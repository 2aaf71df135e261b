package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.gui.AccountManagerScreen;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Account Manager", category = Category.UTILITY, subcategory = "GAME")
public class AccountManagerModule extends dalrevio.Module {
    public AccountManagerModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Opens the account manager; closing the screen turns the module off again.
     */
    @Override
    protected void onEnable() {
        AccountManagerScreen.open();
    }
}
