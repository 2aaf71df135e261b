package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(
        name = "No Push",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class NoPushModule extends dalrevio.Module {
    public NoPushModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private static final SettingGroup group = new SettingGroup("Generic");
    public static final EnumSetting<NoPushRemoves> removes = new EnumSetting<>("Removes", true, group, new NoPushRemoves[]{NoPushRemoves.BLOCKS, NoPushRemoves.PLAYERS, NoPushRemoves.FLUIDS});

    public enum NoPushRemoves {
        FLUIDS,
        BLOCKS,
        PLAYERS
    }
}
