package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.ModuleManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import java.util.concurrent.ThreadLocalRandom;

@ModuleDescriptor(name = "Reach", category = Category.COMBAT, subcategory = "BASICS")
public class ReachModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting extraReach = new NumberSetting("Extra Reach", 1.0D, 0.1D, 3.0D, 0.1D, generic);
    private static final NumberSetting chance = new NumberSetting("Chance", 100.0D, 0.0D, 100.0D, 1.0D, generic);
    private static final NumberSetting ticks = new NumberSetting("Ticks", 10.0D, 1.0D, 100.0D, 1.0D, generic);

    private int remainingTicks;

    public ReachModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        remainingTicks = 0;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        remainingTicks = 0;
    }

    public boolean isExtended() {
        return remainingTicks > 0;
    }

    public static double getExtraReach() {
        ModuleManager manager = ModuleManager.getInstance();
        if (manager == null || !(manager.getModule(ReachModule.class) instanceof ReachModule reach)) return 0;
        if (!(reach.isEnabled() && reach.isExtended())) return 0.0D;
        return extraReach.getValue().doubleValue();
    }

    private final EventListener<TickEvent> handleTick = event -> {

        if (gameClient.player == null) {
            return;
        }

        if (remainingTicks > 0) {
            remainingTicks--;
            return;
        }

        double random = ThreadLocalRandom.current().nextDouble(100D);
        if (random < chance.getValue().doubleValue()) {
            remainingTicks = ticks.getValue().intValue();
        }
    };
}
