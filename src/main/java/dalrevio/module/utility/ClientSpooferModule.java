package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.setting.StringSetting;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(name = "Client Spoofer", category = Category.UTILITY, subcategory = "PLAYER")
public class ClientSpooferModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final EnumSetting<ClientSpooferMode> mode = new EnumSetting<>("Mode", false, generic, ClientSpooferMode.LUNAR);
    private static final SettingGroup custom = new SettingGroup("Custom", () -> mode.isSelected(ClientSpooferMode.CUSTOM));

    private static final StringSetting customName = new StringSetting("Custom name", "vanilla", custom);

    public ClientSpooferModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }

    public String get() {
        return switch (mode.getValue()) {
            case VANILLA -> "vanilla";
            case FORGE -> "FML";
            case LABY_MOD -> "LMC";
            case LUNAR -> "lunarclient:v2.21.23-2602";
            case CUSTOM -> customName.getValue();
        };
    }

    enum ClientSpooferMode {
        VANILLA,
        FORGE,
        LABY_MOD,
        LUNAR,
        CUSTOM;
    }
}
