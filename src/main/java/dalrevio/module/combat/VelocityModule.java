package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Velocity",
        category = Category.COMBAT,
        subcategory = "RAGE",
        brief = "")
public class VelocityModule extends dalrevio.Module {
    private static final SettingGroup settings = new SettingGroup("Settings");
    private static final EnumSetting<VelocityMode> mode =
            new EnumSetting<>("Mode", false, settings, VelocityMode.JUMP);

    private static final SettingGroup custom = new SettingGroup("Custom", () -> mode.getValue() == VelocityModule.VelocityMode.CUSTOM);
    private static final NumberSetting xzMultiplier =
            new NumberSetting("XZ multiplier", 1, -2, 2, 0.01, custom); 
    private static final NumberSetting yMultiplier =
            new NumberSetting("Y multiplier", 1, -2, 2, 0.01, custom); 

    public VelocityModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    public void onEnable() {
        super.onEnable();
    }

    @Override
    public void onDisable() {
        super.onDisable();
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        switch (mode.getValue()) {
            case REVERSE:
                if (event.getPacket() instanceof ClientboundSetEntityMotionPacket packet) {
                    
                    if (packet.id() == gameClient.player.getId()) {
                        if (gameClient.player.onGround()) {
                            double x = -packet.movement().x;
                            double y = packet.movement().y;
                            double z = -packet.movement().z;

                            event.setPacket(new ClientboundSetEntityMotionPacket(packet.id(), new Vec3(x, y, z)));
                        }
                    }
                }
                break;
            case CANCEL:
                if (event.getPacket() instanceof ClientboundSetEntityMotionPacket packet) {
                    if (packet.id() == gameClient.player.getId()) {
                        event.setCancelled(true);
                    }
                }
                break;
            case JUMP:
                break;
            case CUSTOM:
                if (event.getPacket() instanceof ClientboundSetEntityMotionPacket packet) {
                    if (packet.id() == gameClient.player.getId()) {
                        double x = packet.movement().x * xzMultiplier.getValue().doubleValue();
                        double y = packet.movement().y * yMultiplier.getValue().doubleValue();
                        double z = packet.movement().z * xzMultiplier.getValue().doubleValue();

                        event.setPacket(new ClientboundSetEntityMotionPacket(packet.id(), new Vec3(x, y, z)));
                    }
                }
                break;
        }
    };

    private final EventListener<PlayerInputEvent> inputListener = event -> {
        switch (mode.getValue()) {
            case JUMP:
                if (gameClient.player.hurtTime == 7) {
                    event.setJumping(true);
                }
                break;
            default:
                break;
        }
    };

    enum VelocityMode {
        JUMP, REVERSE, CANCEL, CUSTOM
    }
}
