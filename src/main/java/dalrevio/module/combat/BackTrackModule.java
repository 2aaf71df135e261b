package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketActionEvent;
import dalrevio.network.NetworkPacketQueueService;
import dalrevio.service.CombatManager;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.entity.LivingEntity;

/**
 * Holds back the packets from the server while the combat target is in range, so the target is
 * seen, and hit, where it stood a moment ago; the held packets are let through after the delay.
 */
@ModuleDescriptor(name = "Back Track", category = Category.COMBAT, subcategory = "RAGE")
public class BackTrackModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting range = new NumberSetting("Range", 6.0, 3.0, 10.0, 0.01, generic).setUnit("blocks");
    private static final NumberSetting delay = new NumberSetting("Delay", 200.0, 50.0, 1000.0, 1.0, generic).setUnit("ms");

    // True while server packets are being held back
    private static boolean active = false;
    private final Stopwatch timer = new Stopwatch();

    public BackTrackModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        active = false;
    }

    private final EventListener<PacketActionEvent> handleQueued = event -> {
        if (event.getType() != NetworkPacketQueueService.TransferType.RECEIVE) {
            return;
        }

        LivingEntity target = CombatManager.getInstance().getTarget();
        if (gameClient.player == null || target == null || gameClient.player.isDeadOrDying()
                || gameClient.player.distanceTo(target) > range.getValue().doubleValue()) {
            active = false;
            return;
        }

        if (!active) {
            active = true;
            timer.reset();
        }

        // Once the delay has passed everything held is released and holding starts over
        if (timer.hasElapsed(delay.getValue().longValue())) {
            active = false;
            return;
        }

        event.setAction(NetworkPacketQueueService.PacketActionEventAction.KEEP);
    };
}
