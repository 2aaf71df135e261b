package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(
        name = "No Jump Delay",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class NoJumpDelayModule extends dalrevio.Module {

    public NoJumpDelayModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }

    private final EventListener<TickEvent> tickListener = event -> gameClient.player.noJumpDelay = 0;

}
