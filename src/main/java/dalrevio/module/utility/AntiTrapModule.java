package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

/**
 * Lets the crosshair pass through blocks that are used to trap a player, so the blocks behind
 * them can be hit (RaycastUtils drops their shapes from the block raycast).
 */
@ModuleDescriptor(name = "Anti Trap", category = Category.UTILITY, subcategory = "PLAYER")
public class AntiTrapModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    public static final EnumSetting<AntiTrapRemoves> removes = new EnumSetting<>("Removes", true, generic, AntiTrapRemoves.SIGNS);

    public AntiTrapModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public enum AntiTrapRemoves {
        SIGNS
    }
}
