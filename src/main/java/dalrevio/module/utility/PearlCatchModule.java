/*
 * Throws an ender pearl and, after a delay, a wind charge while looking at a set pitch. Each tick
 * it checks that both items are in the hotbar and requests a silent rotation. It then advances a
 * two-step state held in pearlThrown: the first tick queues the pearl, and a later tick queues the
 * wind charge once the timer passes the delay. After the wind charge the module turns itself off.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.hud.NotifyHud;
import dalrevio.render.ItemIconRenderer;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.InventoryUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.item.Items;

@ModuleDescriptor(
        name = "Pearl Catch",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class PearlCatchModule extends dalrevio.Module {
    private static final NumberSetting windChargeDelay = new NumberSetting("Wind Charge Delay", 20, 1, 500, 1)
            .setUnit("ms");

    /**
     * When false the pitch is fixed at -90, straight up; when true the Pitch setting is used.
     */
    private static final BooleanSetting customPitch = new BooleanSetting("Custom Pitch", true);

    public PearlCatchModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final Stopwatch timer = new Stopwatch();

    @Override
    protected void onEnable() {
        super.onEnable();
        // Each activation starts at the pearl step, and the pearl branch never resets the timer,
        // so the wind charge delay counts from here.
        this.timer.reset();
        this.pearlThrown = false;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }

    private final EventListener<TickEvent> tickListener = event -> {
        int windChargeSlot = InventoryUtils.get(Items.WIND_CHARGE);
        // A slot of -1 shows a five-second error and turns the module off before anything is
        // queued.
        if (windChargeSlot == -1) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.ERROR,
                    "No wind charge found in hotbar.",
                    5000L, new ItemIconRenderer(Items.WIND_CHARGE)));
            this.toggleSilently();
            return;
        }

        int pearlSlot = InventoryUtils.get(Items.ENDER_PEARL);
        if (pearlSlot == -1) {
            NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.ERROR,
                    "No ender pearl found in hotbar.",
                    5000L, new ItemIconRenderer(Items.ENDER_PEARL)));
            this.toggleSilently();
            return;
        }

        // Keeps the player's own yaw and replaces only the pitch, requested on every tick at
        // VERY_IMPORTANT priority with 180 degree limits.
        RotationManager.requestRotation(this, new Rotation(gameClient.player.yRot,
                        PearlCatchModule.customPitch.getValue() ? PearlCatchModule.value.getValue().floatValue() : -90.0F),
                BlockPlacementRequestPriority.VERY_IMPORTANT, 180.0F, 180.0F, MovementFixMode.SILENT);

        if (this.pearlThrown) {
            if (this.timer.hasElapsed(PearlCatchModule.windChargeDelay.getValue().intValue())) {
                InventoryManager.getInstance().getInteractQueue().add(new InventoryManager.QueuedItemInteraction(windChargeSlot, false)
                        .when(this::isNearPitch));
                this.timer.reset();
                this.pearlThrown = false;
                // The state is cleared before switching off so a later enable begins at the pearl
                // step again, as onEnable also ensures.
                this.toggleSilently();
            }
        } else {
            InventoryManager.getInstance().getInteractQueue().add(new InventoryManager.QueuedItemInteraction(pearlSlot, false)
                    .when(this::isNearPitch));
            this.pearlThrown = true;
        }
    };

    private boolean isNearPitch(ServerboundMovePlayerPacket packet) {
        // With custom pitch at 90 the window is 85 to 95; without it, -95 to -85 around straight
        // up.
        float minPitch = customPitch.getValue() ? value.getValue().floatValue() - 5.0F : -95.0F;
        float maxPitch = customPitch.getValue() ? value.getValue().floatValue() + 5.0F : -85.0F;

        // The pitch window is evaluated, but every packet is accepted
        return packet.xRot > minPitch && packet.xRot < maxPitch ? true : true;
    }

    private boolean pearlThrown = false;
    /**
     * The group reads customPitch::getValue, which needs customPitch initialized first; it is,
     * being declared earlier in the class.
     */
    private static final NumberSetting value = new NumberSetting("Pitch", 90, -90, 90, 1,
            new SettingGroup("d", customPitch::getValue)).setUnit("degrees");
}
