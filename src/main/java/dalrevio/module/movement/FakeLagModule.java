package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Fake Lag", category = Category.MOVEMENT, subcategory = "RAGE")
public class FakeLagModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<FakeLagReleaseIf> releaseIf = new EnumSetting<>("Release if", true, generic,
            new FakeLagReleaseIf[]{FakeLagReleaseIf.INTERACTION, FakeLagReleaseIf.ON_GROUND, FakeLagReleaseIf.IN_AIR, FakeLagReleaseIf.FLAG});
    private static final NumberSetting maxDelay = new NumberSetting("Max Delay", 1500.0, 1.0, 2000.0, 1.0, generic);
    private static final NumberSetting minDelay = new NumberSetting("Min Delay", 1000.0, 1.0, 2000.0, 1.0, generic);
    private static final BooleanSetting renderBox = new BooleanSetting("Render Box", true, generic);
    public final Queue<Packet<?>> delayedPackets = new ConcurrentLinkedQueue<>();
    private final Stopwatch timer = new Stopwatch();
    private Vec3 pos;
    private boolean releasing;
    // negative until a new random delay is picked
    private double delay = -1;

    private AnimatedFloat xAnimation;
    private AnimatedFloat yAnimation;
    private AnimatedFloat zAnimation;

    public FakeLagModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<Render3dEvent> renderListener = event -> {
        if (gameClient.getEntityRenderDispatcher().camera.isDetached() && renderBox.getValue()) {
            xAnimation = AnimatedFloat.update(xAnimation, Animation.builder().setFrom((float) pos.x).setDuration(0.25f)
                .setEase(Ease.SINE_OUT).build());
            yAnimation = AnimatedFloat.update(yAnimation, Animation.builder().setFrom((float) pos.y).setDuration(0.25f)
                .setEase(Ease.SINE_OUT).build());
            zAnimation = AnimatedFloat.update(zAnimation, Animation.builder().setFrom((float) pos.z).setDuration(0.25f)
                .setEase(Ease.SINE_OUT).build());

            float x = xAnimation.getValue();
            float y = yAnimation.getValue();
            float z = zAnimation.getValue();

            event.getRender3d().addBox(new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3));
        }
    };

    private void release() {
        if (gameClient.player == null || gameClient.level == null) {
            delayedPackets.clear();
            return;
        }

        // the flag keeps the packet listener from queueing the packets again
        releasing = true;

        while (!delayedPackets.isEmpty()) {
            GameAccessor.sendPacket(delayedPackets.poll());
        }

        releasing = false;
        timer.reset();
        pos = gameClient.player.position();
        delay = -1;
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        if (gameClient.level == null || gameClient.player == null) return;

        if (event.getType() == PacketEvent.PacketEventType.SENT) {
            if (releaseIf.isSelected(FakeLagReleaseIf.INTERACTION) && (event.getPacket() instanceof ServerboundInteractPacket
                    || event.getPacket() instanceof ServerboundSwingPacket
                    || event.getPacket() instanceof ServerboundUseItemOnPacket
                    || event.getPacket() instanceof ServerboundUseItemPacket
                    || event.getPacket() instanceof ServerboundContainerClickPacket
                    || event.getPacket() instanceof ServerboundKeepAlivePacket)) {
                release();
                return;
            }

            if (!releasing) {
                delayedPackets.add(event.getPacket());
                event.setCancelled(true);
            }
        }

        if (event.getType() == PacketEvent.PacketEventType.RECEIVED) {
            Packet packet = event.getPacket();

            if (packet instanceof ClientboundSetEntityMotionPacket motion) {
                if (releaseIf.isSelected(FakeLagReleaseIf.FLAG) && motion.id() == gameClient.player.getId() && (motion.movement().x != 0 || motion.movement().y != 0 || motion.movement().z != 0)) {
                    release();
                }
            }
        }
    };

    private final EventListener<TickEvent> tickListener = event -> {
        if (delay < 0) {
            delay = MathUtils.randomDouble(minDelay.getValue().doubleValue(), maxDelay.getValue().doubleValue());
        }

        if (timer.hasElapsed(delay) && gameClient.player != null && !gameClient.player.isUsingItem()) {
            if (releaseIf.isSelected(FakeLagReleaseIf.ON_GROUND) && gameClient.player.onGround()) {
                release();
            } else if (releaseIf.isSelected(FakeLagReleaseIf.IN_AIR) && !gameClient.player.onGround()) {
                release();
            }
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();
        timer.reset();
        pos = gameClient.player.position();
        delay = -1;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        release();
        delay = -1;
    }

    enum FakeLagReleaseIf {
        ON_GROUND, IN_AIR, INTERACTION, FLAG
    }
}
