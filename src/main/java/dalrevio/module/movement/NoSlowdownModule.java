package dalrevio.module.movement;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

/**
 * Lessens the slowdown of using an item (eating, drawing a bow, blocking) and lets the player
 * sprint while using one (both applied in MixinClientPlayerEntity).
 */
@ModuleDescriptor(name = "No Slowdown", category = Category.MOVEMENT, subcategory = "BASICS")
public class NoSlowdownModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting speed = new NumberSetting("Speed", 100.0, 20.0, 100.0, 1.0, generic).setUnit("%");

    public NoSlowdownModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * The movement multiplier while using an item: the set speed, but never slower than vanilla.
     */
    public float resolveUseMultiplier(float vanilla) {
        return Math.max(vanilla, speed.getValue().floatValue() / 100.0F);
    }
}
