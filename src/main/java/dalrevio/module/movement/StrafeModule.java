package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PlayerPositionEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.MovementUtils;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Strafe",
        category = Category.MOVEMENT,
        subcategory = "RAGE",
        brief = "Allows you to strafe in air.")
public class StrafeModule extends dalrevio.Module {
    private static final SettingGroup group = new SettingGroup("Generic");

    private static final BooleanSetting onlyOnGround = new BooleanSetting("Only on ground", false, group);
    private static final BooleanSetting fixedYaw = new BooleanSetting("Fixed yaw", true, group);

    public StrafeModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<PlayerPositionEvent> positionListener = event -> {
        if ((!onlyOnGround.getValue() || gameClient.player.onGround()) && MovementUtils.isMoving()) {
            MovementUtils.setTargetStrafeSpeed(MovementUtils.getHorizontalSpeed(), fixedYaw.getValue());
        }
    };
}
