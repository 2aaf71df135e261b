package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Stopwatch;

import eu.galmerix.mixin.MinecraftClientAccessor;
import eu.syrino.api.module.data.Category;

import java.util.concurrent.ThreadLocalRandom;

@ModuleDescriptor(name = "Right Clicker", category = Category.COMBAT, subcategory = "BASICS")
public class RightClickerModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting minCps = new NumberSetting("Min CPS", 8.0, 1.0, 20.0, 1.0, generic);
    private static final NumberSetting maxCps = new NumberSetting("Max CPS", 12.0, 1.0, 20.0, 1.0, generic);
    private static final BooleanSetting onlyWhileHolding = new BooleanSetting("Only While Holding", true, generic);

    private final Stopwatch timer = new Stopwatch();
    private long nextDelay = 100L;

    public RightClickerModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        nextDelay = rollDelay();
        timer.reset();
    }

    private final EventListener<Render3dEvent> handleFrame = event -> clickIfReady();

    private void clickIfReady() {
        if (gameClient.player == null || gameClient.level == null || gameClient.gui.screen() != null) return;
        if (gameClient.hitResult == null) return;

        if (onlyWhileHolding.getValue() && !gameClient.options.keyUse.isDown()) {
            timer.reset();
            return;
        }

        if (!timer.hasElapsed(nextDelay)) return;

        MinecraftClientAccessor accessor = (MinecraftClientAccessor) gameClient;
        accessor.ventura$startUseItem();

        nextDelay = rollDelay();
        timer.reset();
    }

    private long rollDelay() {
        double min = Math.max(0.1D, minCps.getValue().doubleValue());
        double max = Math.max(min, maxCps.getValue().doubleValue());
        double cps = min == max ? min : ThreadLocalRandom.current().nextDouble(min, max);
        return Math.max(1L, Math.round(1000.0D / cps));
    }
}
