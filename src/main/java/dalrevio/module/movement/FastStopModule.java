package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementUtils;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Fast Stop", category = Category.MOVEMENT, subcategory = "BASICS")
public class FastStopModule extends dalrevio.Module {
    private static final SettingGroup group = new SettingGroup("Generic");
    private static final BooleanSetting onlyOnGround = new BooleanSetting("Only on ground", false, group);
    public FastStopModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (!MovementUtils.isMoving() && gameClient.player.hurtTime == 0) {
            if (onlyOnGround.getValue() && !gameClient.player.onGround())
                return;

            gameClient.player.setDeltaMovement(0, gameClient.player.getDeltaMovement().y, 0);
        }
    };
}
