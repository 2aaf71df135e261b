package dalrevio.module.combat;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

/**
 * Keeps sprinting and a share of the horizontal motion through an attack, which would otherwise
 * stop the sprint and slow the player (applied around Player.attack in MixinPlayerEntity).
 */
@ModuleDescriptor(name = "Keep Sprint", category = Category.COMBAT, subcategory = "MISC")
public class KeepSprintModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting motion = new NumberSetting("Motion", 100.0, 0.0, 100.0, 1.0, generic).setUnit("%");

    public KeepSprintModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public static boolean isActive() {
        KeepSprintModule module = (KeepSprintModule) getSelfInstance(KeepSprintModule.class);
        return module != null && module.isEnabled();
    }

    /**
     * The share of the motion before the attack that is kept, in percent.
     */
    public static double getMotionPercent() {
        return motion.getValue().doubleValue();
    }
}
