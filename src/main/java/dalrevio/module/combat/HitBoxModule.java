package dalrevio.module.combat;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

/**
 * Grows the bounding boxes of other entities; the growth is applied where the box is read
 * (MixinEntity).
 */
@ModuleDescriptor(name = "HitBox", category = Category.COMBAT, subcategory = "MISC")
public class HitBoxModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    public static final NumberSetting XZAdd = new NumberSetting("XZ Add", 0.2, 0.0, 2.0, 0.01, generic).setUnit("blocks");
    public static final NumberSetting y = new NumberSetting("Y Add", 0.0, 0.0, 2.0, 0.01, generic).setUnit("blocks");

    public HitBoxModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
