package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Earth SMP Boost", category = Category.MOVEMENT, subcategory = "RAGE")
public class EarthSMPBoostModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final BooleanSetting customXzSpeed = new BooleanSetting("Custom XZ speed", true, generic);
    private static final SettingGroup customGroup = new SettingGroup("F", customXzSpeed::getValue);
    private static final NumberSetting xzSpeed = new NumberSetting("XZ Speed", 1.0, 0.01f, 10.0, 0.01, customGroup);
    private static final NumberSetting ySpeed = new NumberSetting("Y Speed", 1.0, 0.01f, 10.0, 0.01, generic);
    public EarthSMPBoostModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player.isPassenger()) {
            Entity vehicle = gameClient.player.getVehicle();
            Vec3 vec = vehicle.getDeltaMovement();
            double x = vec.x;
            double y = 0;
            double z = vec.z;
            y = gameClient.options.keyJump.isDown() ? ySpeed.getValue().doubleValue() : vec.y;

            if (gameClient.options.keyUp.isDown() && customXzSpeed.getValue()) {
                double speed = xzSpeed.getValue().floatValue();
                float yaw = vehicle.getYRot() * Mth.DEG_TO_RAD;
                x = (double) Mth.sin(-yaw) * speed;
                z = (double) Mth.cos(yaw) * speed;
            }

            vehicle.setDeltaMovement(x, y, z);
        }
    };
}
