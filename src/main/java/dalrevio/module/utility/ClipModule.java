package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.util.Mth;

@ModuleDescriptor(name = "Clip", category = Category.UTILITY, subcategory = "PLAYER")
public class ClipModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final EnumSetting<ClipMode> mode = new EnumSetting<>("Mode", false, generic, ClipMode.HORIZONTAL);
    private static final NumberSetting distance = new NumberSetting("Distance", 5.0, 0.1, 100.0, 0.1, generic).setUnit("blocks");

    public ClipModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();

        switch (mode.getValue()) {
            case HORIZONTAL ->
                    gameClient.player.setPos(gameClient.player.getX() - Mth.sin(gameClient.player.getYRot() * 0.017453292F) * distance.getValue().doubleValue(), gameClient.player.getY(), gameClient.player.getZ() + Mth.cos(gameClient.player.getYRot() * 0.017453292F) * distance.getValue().doubleValue());
            case VERTICAL ->
                    gameClient.player.setPos(gameClient.player.getX(), gameClient.player.getY() + distance.getValue().doubleValue(), gameClient.player.getZ());
        }

        toggleSilently();
    }

    public enum ClipMode {
        HORIZONTAL,
        VERTICAL;
    }
}
