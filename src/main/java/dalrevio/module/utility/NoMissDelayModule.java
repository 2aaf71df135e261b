package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(
        name = "No Miss Delay",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class NoMissDelayModule extends dalrevio.Module {
    public NoMissDelayModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private static final SettingGroup generic = new SettingGroup("Generic");
    public static final EnumSetting<NoMissDelayCancel> cancel = new EnumSetting<>("Cancel", true, generic, NoMissDelayCancel.values());

    public enum NoMissDelayCancel {
        ATTACK_COOLDOWN,
        MISS_DELAY
    }
}
