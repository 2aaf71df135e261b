package dalrevio.module.render;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

/**
 * Hand swing animation: slows the swing down (MixinLivingEntity) and limits the attack animation
 * to swords (CombatManager.isAttacking).
 */
@ModuleDescriptor(name = "Animations", category = Category.RENDER, subcategory = "OVERLAY")
public class AnimationsModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    public static final BooleanSetting onlySword = new BooleanSetting("Only Sword", false, generic);
    public static final NumberSetting swingSlowdown = new NumberSetting("Swing Slowdown", 1.0, 1.0, 10.0, 0.1, generic);

    public AnimationsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
