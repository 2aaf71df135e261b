package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;

@ModuleDescriptor(name = "Auto Fish", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoFishModule extends dalrevio.Module {
    private final Stopwatch timer = new Stopwatch();
    private boolean readyToCast;

    public AutoFishModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        if (readyToCast) {
            timer.reset();
            readyToCast = false;
        }

        final Packet<?> packet = event.getPacket();
        if (packet instanceof ClientboundSoundPacket sound) {
            if (sound.getSound().getRegisteredName().equals("minecraft:entity.fishing_bobber.splash")) {
                readyToCast = false;

                if (this.timer.hasElapsed(300L)) {
                    gameClient.gameMode.startPrediction(gameClient.level, i -> new ServerboundUseItemPacket(InteractionHand.MAIN_HAND, i, gameClient.player.yRot, gameClient.player.xRot));
                }

                if (this.timer.hasElapsed(600L)) {
                    gameClient.gameMode.startPrediction(gameClient.level, i -> new ServerboundUseItemPacket(InteractionHand.MAIN_HAND, i, gameClient.player.yRot, gameClient.player.xRot));

                    // Reset timer
                    timer.reset();
                    readyToCast = true;
                }
            }
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();

        readyToCast = true;
        this.timer.reset();
    }
}
