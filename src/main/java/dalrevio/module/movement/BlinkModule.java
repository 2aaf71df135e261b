package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ServerboundAcceptTeleportationPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Blink", category = Category.MOVEMENT, subcategory = "RAGE")
public class BlinkModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final BooleanSetting renderBox = new BooleanSetting("Render Box", true, generic);
    public final Queue<Packet<?>> heldPackets = new ConcurrentLinkedQueue<>();
    private Vec3 pos;
    private boolean releasing;

    private AnimatedFloat xAnimation;
    private AnimatedFloat yAnimation;
    private AnimatedFloat zAnimation;

    public BlinkModule(ModuleDescriptor descriptor) {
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
            heldPackets.clear();
            return;
        }

        // the flag keeps the packet listener from queueing the packets again
        releasing = true;

        while (!heldPackets.isEmpty()) {
            GameAccessor.sendPacket(heldPackets.poll());
        }

        releasing = false;
        pos = gameClient.player.position();
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        if (gameClient.level == null || gameClient.player == null) return;
        if (event.getType() != PacketEvent.PacketEventType.SENT) return;
        if (event.getPacket() instanceof ServerboundChatPacket) return;
        if (event.getPacket() instanceof ServerboundKeepAlivePacket) return;
        if (event.getPacket() instanceof ServerboundAcceptTeleportationPacket) return;
        if (releasing) return;
        heldPackets.add(event.getPacket());
        event.setCancelled(true);
    };

    @Override
    protected void onEnable() {
        super.onEnable();
        pos = gameClient.player.position();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        release();
    }
}
