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

/**
 * Simple autoclicker that triggers attacks using a randomized CPS in the configured range.
 * Rolls a fresh interval each time the click fires.
 */
@ModuleDescriptor(name = "Auto Clicker", category = Category.COMBAT, subcategory = "BASICS")
public class AutoClickerModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final NumberSetting minCps = new NumberSetting("Min CPS", 8.0, 1.0, 20.0, 1.0, generic);
    private static final NumberSetting maxCps = new NumberSetting("Max CPS", 12.0, 1.0, 20.0, 1.0, generic);
    private static final BooleanSetting onlyWhileHolding = new BooleanSetting("Only While Holding", true, generic);
    private static final BooleanSetting onlyWhenCharged = new BooleanSetting("Only When Charged", true, generic);

    private final Stopwatch timer = new Stopwatch();
    private long nextDelay = 100L;

    public AutoClickerModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        nextDelay = rollDelay();
        timer.reset();
    }

    private final EventListener<Render3dEvent> handleFrame = event -> clickIfReady();

    /**
     * Attempts to click once the next randomized delay has elapsed.
     */
    private void clickIfReady() {
        if (gameClient.player == null || gameClient.level == null || gameClient.gui.screen() != null) {
            return;
        }

        if (gameClient.hitResult == null) {
            return;
        }

        if (onlyWhileHolding.getValue() && !gameClient.options.keyAttack.isDown()) {
            timer.reset();
            return;
        }

        if (onlyWhenCharged.getValue() && gameClient.player.getAttackStrengthScale(0.5F) < 0.9F) {
            return;
        }

        if (!timer.hasElapsed(nextDelay)) {
            return;
        }

        MinecraftClientAccessor accessor = (MinecraftClientAccessor) gameClient;
        accessor.ventura$startAttack();

        nextDelay = rollDelay();
        timer.reset();
    }

    /**
     * @return random delay in milliseconds between the configured min/max CPS values.
     */
    private long rollDelay() {
        double min = Math.max(0.1, minCps.getValue().doubleValue());
        double max = Math.max(min, maxCps.getValue().doubleValue());
        double cps = min == max ? min : ThreadLocalRandom.current().nextDouble(min, max);
        return Math.max(1L, Math.round(1000.0 / cps));
    }
}
