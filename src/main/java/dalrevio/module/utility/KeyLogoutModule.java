package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.LogoutRequest;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.LogoutManager;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Key Logout", category = Category.UTILITY, subcategory = "PLAYER")
public class KeyLogoutModule extends dalrevio.Module {
    private final EventListener<TickEvent> tickListener = (event) -> {
        LogoutManager.getInstance().requestLogout(new LogoutRequest(this, "Manually logged out from server"));
        this.toggleSilently();
    };

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }

    public KeyLogoutModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }
}
